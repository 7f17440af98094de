/*
 * Saves the chosen title's index in options under key; unknown titles save -1, duplicates save the
 * first index.
 */
package app.export

import android.content.SharedPreferences
import kotlin.jvm.internal.Lambda

class SaveIndexListener(
    val preferences: SharedPreferences,
    val key: String,
    val options: List<String>
) : Lambda<Unit>(1), Function1<String, Unit> {
    override fun invoke(newTitle: String) {
        preferences.edit().putInt(key, options.indexOf(newTitle)).apply()
    }
}
