/*
 * Declares BPSViewModel, a ViewModel built from a BpsRepository and an AnalyticsTracker.
 */
package no.nordicsemi.android.bps.viewmodel

import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsTracker
import app.bps.BpsRepository

class BPSViewModel(repository: BpsRepository, analyticsTracker: AnalyticsTracker) : ViewModel()
