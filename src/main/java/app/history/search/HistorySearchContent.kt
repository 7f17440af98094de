/*
 * Holds shared composable slots for the history search bar and its confirm and cancel buttons. As
 * object fields they are built once, so callers reuse the same lambda instances.
 */
package app.history.search

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.prinoto.zalmenia.R

object HistorySearchContent {
    /**
     * The placeholder text uses onSurface at 66% alpha and is cut to one line.
     */
    val placeholderLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.history_search_bar_place_holder),
            color = MaterialTheme.colors.onSurface.copy(.66f),
            maxLines = 1
        )
    }

    val searchIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_search),
            contentDescription = null
        )
    }

    /**
     * RowScope receivers let these lambdas fill button content slots.
     */
    val confirmLambda: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.confirm))
    }
    val cancelLambda: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.cancel))
    }
}
