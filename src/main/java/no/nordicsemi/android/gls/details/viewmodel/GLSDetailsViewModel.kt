/*
 * Declares GLSDetailsViewModel, a ViewModel built from an AnalyticsTracker only.
 */
package no.nordicsemi.android.gls.details.viewmodel

import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsTracker

class GLSDetailsViewModel(analyticsTracker: AnalyticsTracker) : ViewModel()
