/*
 * Declares RSCSViewModel, a ViewModel built from an RscsRepository and an AnalyticsTracker.
 */
package no.nordicsemi.android.rscs.viewmodel

import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsTracker
import rscs.service.RscsRepository

class RSCSViewModel(repository: RscsRepository, analyticsTracker: AnalyticsTracker) : ViewModel()
