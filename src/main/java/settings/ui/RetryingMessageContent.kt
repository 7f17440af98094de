/*
 * Content lambda for an AnimatedVisibility block that shows the error_retrying_to_connect string
 * in the theme's error colour. Because it is a stored value, it can be passed directly as content.
 */
package settings.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.prinoto.zalmenia.R

internal val RetryingMessageContent: @Composable AnimatedVisibilityScope.() -> Unit = {
    Text(
        text = stringResource(R.string.error_retrying_to_connect),
        color = MaterialTheme.colors.error,
    )
}
