/*
 * Builds composable content for an AnimatedVisibilityScope. The content is a full-size row with
 * one padded button, and both the button's label and its click action follow the visible flag.
 */
package app.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prinoto.zalmenia.R

/**
 * Returns the content lambda instead of drawing it. The flag and callbacks are fixed when this is
 * called, and the scope receiver goes unused.
 */
internal fun AnimatedVisibilityContent(
    visible: Boolean,
    onVisibleAction: () -> Unit,
    onHiddenAction: () -> Unit
): @Composable AnimatedVisibilityScope.() -> Unit = {
    Row(
        modifier = Modifier.fillMaxSize()
    ) {
        Button(
            // The action is picked when the button is clicked
            onClick = remember(visible, onVisibleAction, onHiddenAction) {
                {
                    // Keying remember on the flag and both callbacks rebuilds this lambda whenever
                    // any of them changes, so a click never runs a stale branch.
                    if (visible) {
                        onVisibleAction()
                    } else {
                        onHiddenAction()
                    }
                }
            },
            modifier = Modifier.padding(top = 8.dp)
        ) {
            // The label follows the same flag: true shows cancel and runs onVisibleAction, and
            // false shows done and runs onHiddenAction.
            Text(text = stringResource(if (visible) R.string.cancel else R.string.done))
        }
    }
}
