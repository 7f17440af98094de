/*
 * Declares NavigationViewModel, a ViewModel built from an AnalyticsTracker only.
 */
package no.nordicsemi.android.navigation

import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsTracker

class NavigationViewModel(analyticsTracker: AnalyticsTracker) : ViewModel()
