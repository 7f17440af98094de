/*
 * Holds a composable lambda that shows the app name from string resources in the custom font
 * stored as a raw resource. It uses the theme's large title style and serves as the main top bar's
 * title.
 */
package app.ui.main

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.prinoto.zalmenia.R

object MainContent {
    /**
     * Kept as a lambda value instead of a function, so it can be passed straight into a title slot
     * that expects a composable lambda.
     */
    val content = @Composable {
        Row {
            Text(
                text = stringResource(id = R.string.app_name),
                fontFamily = FontFamily(Font(R.raw.newtown)),
                style = MaterialTheme.typography.titleLarge
            )
        }
    }
}
