/*
 * Renders a clickable box that shows the current selection and opens a menu listing every entry of
 * items. The caller owns both MutableState values: expanded decides whether the menu is showing,
 * and selectedItem holds the string shown in the box. Clicking the box opens the menu. Choosing an
 * entry writes its string to selectedItem, passes its index to onSelect and closes the menu.
 */
package app.drivers.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.prinoto.zalmenia.R

/**
 * Displays and allows selection out of a list.
 */
class DropdownSection(
    private val expanded: MutableState<Boolean>,
    private val selectedItem: MutableState<String>,
    private val items: List<String>,
    private val onSelect: (Int) -> Unit
) {
    /**
     * Card content with the selected list and its dropdown menu.
     */
    val content: @Composable ColumnScope.() -> Unit = {
        Box(
            modifier = Modifier
                .padding(horizontal = 60.dp)
                .height(60.dp)
                .clickable { expanded.value = true },
            contentAlignment = Alignment.Center
        ) {
            // The label is the list resource string, a space, then the selected value; an empty
            // selectedItem leaves just the label and a trailing space.
            Text(
                text = stringResource(id = R.string.list) + " " + selectedItem.value,
                color = MaterialTheme.colorScheme.primary,
                textAlign = TextAlign.Center
            )
            // The menu is only visible while expanded is true; dismissing it clears the flag so a
            // later box click can open it again.
            DropdownMenu(
                expanded = expanded.value,
                onDismissRequest = { expanded.value = false }
            ) {
                // onSelect gets the position in items, not the string. For items ["A", "B"],
                // tapping "B" sets selectedItem to "B" and then calls onSelect(1).
                items.forEachIndexed { index, s ->
                    DropdownMenuItem(
                        text = {
                            // Aligned within the dropdown menu's column
                            Text(
                                text = stringResource(id = R.string.list) + " " + s,
                                modifier = Modifier
                                    .wrapContentWidth()
                                    .align(Alignment.Start)
                            )
                        },
                        onClick = {
                            selectedItem.value = s
                            onSelect(index)
                            expanded.value = false
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                    )
                }
            }
        }
    }

}
