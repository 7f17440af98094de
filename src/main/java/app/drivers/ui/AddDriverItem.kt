/*
 * Renders a drivers section as a lazy-list item: a header row with a section title and a clickable
 * add label, then a driver chip area and a list header, separated by 8 dp spacers. The add label's
 * click handler is a ClearDriverAction built from the shared selected-driver and sheet states. The
 * chip area gets the view model's list items, the current driver count and a SelectedDriverSaver
 * that holds the same count state.
 */
package app.drivers.ui

import app.data.entity.Driver
import app.export.SectionTitle
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prinoto.zalmenia.R
import com.prinoto.lapmonitormodule.ui.drivers.viewmodel.DriversViewModel

public class AddDriverItem(
    private val viewModel: DriversViewModel,
    private val selectedDriver: MutableState<Driver?>,
    private val showSheet: MutableState<Boolean>,
    private val driverCount: MutableState<Int>,
) {

    @Composable
    public operator fun LazyItemScope.invoke() {
        Column {
            Row(
                modifier              = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment     = Alignment.CenterVertically,
            ) {
                SectionTitle(labelRes = R.string.drivers)
                // remember is keyed on the two state holder objects, so the same handler instance
                // is reused across recompositions unless either holder is replaced.
                val onAddClick = remember(selectedDriver, showSheet) {
                    ClearDriverAction(selectedDriver, showSheet)
                }
                Text(
                    text          = stringResource(R.string.add_driver),
                    modifier      = Modifier.clickable(onClick = onAddClick),
                    color         = MaterialTheme.colors.primary,
                )
            }
            Spacer(Modifier.height(8.dp))

            val initialDriver = viewModel.getListItems()
            // Reading driverCount.value during composition makes this item recompose when the
            // count changes; a new SelectedDriverSaver is built on each such pass.
            val startIndex = driverCount.value
            val saver = SelectedDriverSaver(viewModel, driverCount)

            showDriverChip(initialDriver, startIndex, saver)

            Spacer(Modifier.height(8.dp))

            showDriverListHeader()
        }
    }
}
