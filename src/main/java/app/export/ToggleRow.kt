package app.export

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

/** A full-width row: the label on the left, a switch on the right. */
@Composable
fun ToggleRow(
    @StringRes label: Int,
    checked: Boolean,
    enabled: Boolean = true,
    onCheckedChange: (Boolean) -> Unit
) {
    val checkedState = remember { mutableStateOf(checked) }
    // A second remembered cell records the last value passed in, kept apart from the
    // displayed state.
    val lastProp = remember { mutableStateOf(checked) }
    // Follow changes of the passed value
    if (lastProp.value != checked) {
        checkedState.value = checked
        lastProp.value = checked
    }
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(stringResource(label))
        // Local state flips before onCheckedChange, so the switch moves even if the caller
        // keeps checked unchanged.
        Switch(
            checked = checkedState.value,
            onCheckedChange = {
                checkedState.value = it
                onCheckedChange(it)
            },
            enabled = enabled
        )
    }
}
