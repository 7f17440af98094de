/*
 * Declares a class built from a Context, with no body.
 */
package app.analytics

import android.content.Context

class AnalyticsTracker(context: Context)
