package app.export

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

@Composable
fun OptionCardContent(
    selected: Boolean,
    text: String
) {
    // The inner content color is the theme's surface color; a selected option is raised by a
    // 6dp tonal elevation.
    Surface(
        contentColor = MaterialTheme.colorScheme.surface,
        tonalElevation = if (selected) 6.dp else 0.dp
    ) {
        SelectableLabel(selected, text)
    }
}
