/*
 * Writes each new string into the numLaps state, which recomposes whatever reads it.
 */
package app.race.ui

import androidx.compose.runtime.MutableState

internal class SecondStateUpdater(
    private val numLaps: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        numLaps.value = value
    }
}
