/*
 * Composable helpers that each draw one full-width detail row, with the title on the left and its
 * value pushed to the right edge by SpaceBetween spacing.
 */
package app.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.prinoto.zalmenia.R

@Composable
fun booleanRow(title: String, value: Boolean) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.titleMedium
        )
        // True shows the yes string in the theme's primaryContainer colour, while false shows the
        // no string in the nordicGrass resource colour, so the two answers differ in both wording
        // and colour.
        if (value) Text(
            text = stringResource(R.string.gls_yes),
            color = MaterialTheme.colorScheme.primaryContainer,
            style = MaterialTheme.typography.bodyMedium
        ) else Text(
            text = stringResource(R.string.gls_no),
            color = colorResource(R.color.nordicGrass),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

@Composable
fun textRow(title: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
        // End alignment keeps a value that wraps onto several lines flush with the row's right
        // edge.
        Text(
            text = value,
            textAlign = TextAlign.End,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
