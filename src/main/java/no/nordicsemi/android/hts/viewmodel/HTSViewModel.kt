/*
 * Declares HTSViewModel, a ViewModel built from an HtsRepository and an AnalyticsTracker.
 */
package no.nordicsemi.android.hts.viewmodel

import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsTracker
import app.hts.HtsRepository

class HTSViewModel(repository: HtsRepository, analyticsTracker: AnalyticsTracker) : ViewModel()
