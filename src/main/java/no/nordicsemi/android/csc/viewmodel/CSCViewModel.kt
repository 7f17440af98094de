/*
 * Declares CSCViewModel, a ViewModel built from a CscRepository and an AnalyticsTracker.
 */
package no.nordicsemi.android.csc.viewmodel

import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsTracker
import app.csc.CscRepository

class CSCViewModel(repository: CscRepository, analyticsTracker: AnalyticsTracker) : ViewModel()
