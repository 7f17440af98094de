/*
 * Declares GLSViewModel, a ViewModel built from a GlsRepository and an AnalyticsTracker.
 */
package no.nordicsemi.android.gls.main.viewmodel

import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsTracker
import app.gls.GlsRepository

class GLSViewModel(repository: GlsRepository, analyticsTracker: AnalyticsTracker) : ViewModel()
