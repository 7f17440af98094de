/*
 * Lazy list item content that draws the racer at the given index with lapItem; clicking it opens
 * that racer's profile.
 */
package app.race.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import app.race.items.RacerDetailsItem
import app.data.entity.Racer

internal class RacerItemsContent(
    private val items: List<RacerDetailsItem>,
    private val edit: Boolean,
    private val remove: Boolean,
    private val launchProfile: ((Racer) -> Unit)?
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws; edit and remove are passed on as
        // isTablet and isLandscape.
        val racer = items[index]
        lapItem(
            item = racer,
            isTablet = edit,
            isLandscape = remove,
            onClick = DetailsClickAction(launchProfile, racer)
        )
    }
}
