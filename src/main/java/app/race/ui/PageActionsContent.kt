/*
 * Renders a row of three text buttons for one lap, each passing the lap held in page to its
 * matching callback. The class only stores the lap and the three callbacks, and invoke must run
 * inside a composition. invoke first builds one remembered click lambda per callback, then lays
 * the buttons out evenly across the full width.
 */
package app.race.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.race.items.RacerDetailsLapsItem
import com.prinoto.zalmenia.R

// Split / ignore / remove actions shown under the selected lap.
class PageActionsContent(
    private val onSplit: (RacerDetailsLapsItem) -> Unit,
    private val page: RacerDetailsLapsItem,
    private val onIgnore: (RacerDetailsLapsItem) -> Unit,
    private val onRemove: (RacerDetailsLapsItem) -> Unit
) {
    @Composable
    fun invoke(
        scope: AnimatedVisibilityScope
    ) {
        // Wrapping the call in remember, keyed on the callback and the lap, keeps the same lambda
        // instance across recompositions. It is rebuilt only when either key changes.
        val onSplitClick = remember(onSplit, page) {
            { onSplit(page) }
        }


        val onIgnoreClick = remember(onIgnore, page) {
            { onIgnore(page) }
        }


        val onRemoveClick = remember(onRemove, page) {
            { onRemove(page) }
        }


        // SpaceEvenly leaves equal gaps between the three buttons and at both edges. The bottom
        // padding separates the row from what follows it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The Box is the click target, so the 8 dp padding on the inner Text widens the
            // tappable area around the label.
            Box(
                modifier = Modifier
                    .clickable(onClick = onSplitClick)
            ) {
                Text(
                    text = stringResource(id = R.string.split),
                    modifier = Modifier
                        .padding(8.dp),
                    color = MaterialTheme.colors.primary
                )
            }
            Box(
                modifier = Modifier
                    .clickable(onClick = onIgnoreClick)
            ) {
                Text(
                    text = stringResource(id = R.string.ignore),
                    modifier = Modifier
                        .padding(8.dp),
                    color = MaterialTheme.colors.onSurface
                )
            }
            // The buttons differ only by theme colour slot: primary for split, onSurface for
            // ignore and error for remove.
            Box(
                modifier = Modifier
                    .clickable(onClick = onRemoveClick)
            ) {
                Text(
                    text = stringResource(id = R.string.remove),
                    modifier = Modifier
                        .padding(8.dp),
                    color = MaterialTheme.colors.error
                )
            }
        }

        return Unit
    }
}
