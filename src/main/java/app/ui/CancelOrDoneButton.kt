/*
 * Renders a button label whose text is fixed at construction: the cancel string when isCancel is
 * true, otherwise the done string.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.prinoto.zalmenia.R

class CancelOrDoneButton(
    private val isCancel: Boolean
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(stringResource(if (isCancel) R.string.cancel else R.string.done))
    }
}
