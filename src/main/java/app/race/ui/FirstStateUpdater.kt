/*
 * Writes each new string into the held state, which recomposes whatever reads it.
 */
package app.race.ui

import androidx.compose.runtime.MutableState

internal class FirstStateUpdater(
    private val fields: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        fields.value = value
    }
}
