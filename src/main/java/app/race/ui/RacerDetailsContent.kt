/*
 * A composable function object that shows the info card for the held racer item.
 */
package app.race.ui

import androidx.compose.runtime.Composable

import app.race.items.RacerDetailsItem

internal class RacerDetailsContent(private val racer: RacerDetailsItem) {
    @Composable
    operator fun invoke() {
        RacerInfoCard(racer)
    }
}
