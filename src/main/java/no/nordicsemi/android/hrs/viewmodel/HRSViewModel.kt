/*
 * Declares HRSViewModel, a ViewModel built from an HrsRepository and an AnalyticsTracker.
 */
package no.nordicsemi.android.hrs.viewmodel

import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsTracker
import app.hrs.HrsRepository

class HRSViewModel(repository: HrsRepository, analyticsTracker: AnalyticsTracker) : ViewModel()
