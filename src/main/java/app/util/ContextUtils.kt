/*
 * Gets the Application behind any Context through Hilt's internal Contexts helper.
 */
package app.util

import android.app.Application
import android.content.Context
import dagger.hilt.android.internal.Contexts

object ContextUtils {
    fun getApplication(context: Context): Application = Contexts.getApplication(context)
}
