package app.export

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun SelectableLabel(
    selected: Boolean,
    text: String
) {
    // Selected labels use the primary color in bold; unselected ones use onSurface at 0.6 alpha
    // so they look dimmed.
    Text(
        text,
        Modifier.padding(14.dp),
        color = if (selected) MaterialTheme.colorScheme.primary
                else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
    )
}
