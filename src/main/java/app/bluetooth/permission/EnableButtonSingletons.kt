/*
 * Keeps one shared Button content lambda that shows the action_enable string.
 */
package app.bluetooth.permission

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.prinoto.zalmenia.R

object EnableButtonSingletons {
    /**
     * As a single stored value, the lambda keeps the same identity across recompositions, while
     * the string is still resolved on each composition.
     */
    val enableButtonContent: @Composable RowScope.() -> Unit =
        { Text(text = stringResource(R.string.action_enable)) }
}
