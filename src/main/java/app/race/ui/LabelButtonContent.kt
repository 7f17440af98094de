/*
 * Button content that draws the label as subtitle1 text and shows an empty string for a null
 * label; the RowScope is not used.
 */
package app.race.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

internal class LabelButtonContent(private val label: String?) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(text = label ?: "", style = MaterialTheme.typography.subtitle1)
    }
}
