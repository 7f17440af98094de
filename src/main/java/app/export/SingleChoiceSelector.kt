package app.export

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A row of pill-shaped options in a bordered card; the chosen option is highlighted. */
@Composable
fun <T> SingleChoiceSelector(
    options: List<T>,
    label: @Composable (T) -> String,
    selected: T,
    onSelected: (T) -> Unit
) {
    // The state is seeded from selected only once; later changes to selected are not copied
    // into it.
    val selectedState = remember { mutableStateOf(selected) }
    // Local state updates before onSelected, so the highlight moves even if the caller ignores
    // the click.
    val clickHandler = remember(selectedState, onSelected) {
        { new: T ->
            selectedState.value = new
            onSelected(new)
        }
    }
    Card(
        shape = CircleShape,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f))
    ) {
        Row(Modifier.horizontalScroll(rememberScrollState())) {
            options.forEachIndexed { idx, option ->
                // A 4dp spacer goes before every card but the first: three options get two
                // gaps, and an empty list emits nothing.
                if (idx > 0) {
                    Spacer(Modifier.width(4.dp))
                }
                // Selection uses equals, so when options hold equal values every one of them
                // shows as selected.
                Card(
                    modifier = Modifier.clickable(onClick = ValueClickAction(clickHandler, option)),
                    shape = CircleShape
                ) {
                    OptionCardContent(option == selectedState.value, label(option))
                }
            }
        }
    }
}
