/*
 * Declares PRXViewModel, a ViewModel built from a PrxRepository and an AnalyticsTracker.
 */
package no.nordicsemi.android.prx.viewmodel

import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsTracker
import app.prx.PrxRepository

class PRXViewModel(repository: PrxRepository, analyticsTracker: AnalyticsTracker) : ViewModel()
