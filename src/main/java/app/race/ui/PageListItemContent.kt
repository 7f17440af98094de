/*
 * Draws one lazy-list row for the lap at a given index of pages.laps, with its number, formatted
 * timestamp, duration and speed in four weighted columns. A status of 2 or 4 dims the row and
 * disables clicks, and status 4 also switches to the italic font. Tapping an enabled row passes
 * its lap to onSelect. The row whose lapEventId matches page then animates in PageActionsContent
 * with the same lap and the split, ignore and remove callbacks.
 */
package app.race.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.export.ListDivider
import app.race.items.RacerDetailsItem
import app.race.items.RacerDetailsLapsItem
import app.util.NumberFormatter
import com.prinoto.zalmenia.R

// One lap row of the list; the actions appear while the lap is selected.
class PageListItemContent(
    private val pages: RacerDetailsItem,
    private val page: RacerDetailsLapsItem?,
    private val onSelect: (RacerDetailsLapsItem) -> Unit,
    private val onSplit: (RacerDetailsLapsItem) -> Unit,
    private val onIgnore: (RacerDetailsLapsItem) -> Unit,
    private val onRemove: (RacerDetailsLapsItem) -> Unit
) {
    @Composable
    fun invoke(
        root: LazyItemScope,
        index: Int
    ) {
        // Kotlin's List.get throws IndexOutOfBoundsException outside the list's bounds, so the
        // caller must pass an index below laps.size.
        val item = pages.laps.get(index)
        val isInvalid = item.status == 2
        val isManuallyRemoved = item.status == 4
        val isNotSelectable = isInvalid || isManuallyRemoved
        // A null page means no row shows actions. Matching is by lapEventId, not by object
        // identity.
        val isSelected = page != null && item.lapEventId == page.lapEventId
        val hasFullOpacity = isNotSelectable.not()
        // Example: status 4 gives isNotSelectable true and hasFullOpacity false. That yields alpha
        // 0.5 and a dark grey background at half alpha.
        val alpha = if (hasFullOpacity) 1.0f else 0.5f
        val backgroundColor = if (hasFullOpacity) {
            MaterialTheme.colors.surface
        } else {
            Color.DarkGray.copy(alpha = alpha)
        }
        // Removed laps are drawn in italics
        val fontFamily = if (isManuallyRemoved) {
            FontFamily(Font(R.raw.fragmentmono_italic))
        } else {
            FontFamily(Font(R.raw.fragmentmono_regular))
        }
        // isSelected is a key even though the lambda does not read it, so the lambda is also
        // rebuilt whenever this row's selection flips.
        val onSelectClick = remember(onSelect, isSelected, item) {
            { onSelect(item) }
        }
        // A numberValue of -1 is shown as a dash: -1 becomes "-", while 7 becomes "7".
        val numberText = item.numberValue
            .let { number -> if (number == -1) "-" else number.toString() }
        // clickable is disabled for dimmed rows, so a row with status 2 or 4 cannot be selected by
        // tapping it here.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(backgroundColor)
                .alpha(alpha)
                .clickable(enabled = hasFullOpacity, onClick = onSelectClick)
        ) {
            ListDivider()
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
            ) {
                // Weights of 1:3:3:3 give the number a tenth of the row width and each other
                // column three tenths.
                Text(
                    modifier = Modifier
                        .weight(1.0f),
                    text = numberText,
                    color = MaterialTheme.colors.secondary,
                    fontWeight = FontWeight.Bold,
                    fontFamily = fontFamily
                )
                Text(
                    modifier = Modifier
                        .weight(3.0f),
                    text = NumberFormatter.format(item.timestampValue),
                    fontFamily = fontFamily
                )
                Text(
                    modifier = Modifier
                        .weight(3.0f),
                    text = item.getFormattedDuration(),
                    fontFamily = fontFamily
                )
                Text(
                    modifier = Modifier
                        .weight(3.0f),
                    text = item.speed,
                    fontFamily = fontFamily
                )
            }
            // The actions are built only inside this block, and the block's
            // AnimatedVisibilityScope is passed on to them as scope.
            AnimatedVisibility(
                visible = isSelected
            ) {
                PageActionsContent(
                    onSplit = onSplit,
                    page = item,
                    onIgnore = onIgnore,
                    onRemove = onRemove
                ).invoke(
                    scope = this
                )
            }
        }

    }
}
