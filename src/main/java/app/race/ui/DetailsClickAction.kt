/*
 * On click, opens the profile for the item's racer, or does nothing when no launcher was given.
 */
package app.race.ui

import app.race.items.RacerDetailsItem
import app.data.entity.Racer

internal class DetailsClickAction(
    private val launchProfile: ((Racer) -> Unit)?,
    private val item: RacerDetailsItem
) : () -> Unit {
    override fun invoke() {
        launchProfile?.invoke(item.racer)
    }
}
