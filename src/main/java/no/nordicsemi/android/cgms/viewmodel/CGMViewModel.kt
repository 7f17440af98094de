/*
 * Declares CGMViewModel, a ViewModel built from a CgmRepository and an AnalyticsTracker.
 */
package no.nordicsemi.android.cgms.viewmodel

import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsTracker
import app.cgm.CgmRepository

class CGMViewModel(repository: CgmRepository, analyticsTracker: AnalyticsTracker) : ViewModel()
