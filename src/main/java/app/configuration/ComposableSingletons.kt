/*
 * Holds the start button's label as a reassignable Row-scoped composable that shows the localized
 * start text in the theme's subtitle1 style.
 */
package app.configuration

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.prinoto.zalmenia.R

object ComposableSingletons {
    // Content of the start button
    var composable: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.start), style = MaterialTheme.typography.subtitle1)
    }
}
