/*
 * Stores the index of newTitle in options under key; for options [A, B], B stores 1 and an absent
 * title -1.
 */
package app.export

import android.content.SharedPreferences
import kotlin.jvm.internal.Lambda

class SaveIndexListenerAlt(
    val preferences: SharedPreferences,
    val key: String,
    val options: List<String>
) : Lambda<Unit>(1), Function1<String, Unit> {
    override fun invoke(newTitle: String) {
        preferences.edit().putInt(key, options.indexOf(newTitle)).apply()
    }
}
