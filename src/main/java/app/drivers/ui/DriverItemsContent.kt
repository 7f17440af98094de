/*
 * Renders one driver row of a lazy list at a given index: a divider followed by the row, inside a
 * column that animates position changes with a medium-low-stiffness spring. The row callbacks
 * write back into shared state. Toggling active saves a copy of the driver through the view model.
 * Delete and edit first store the driver as selected, then raise a visibility flag.
 */
package app.drivers.ui

import app.data.entity.Driver
import app.export.ListDivider
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.spring
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import com.prinoto.lapmonitormodule.ui.drivers.viewmodel.DriversViewModel

public class DriverItemsContent(
    private val drivers: List<Driver>,
    private val countState: MutableState<Int>,
    private val viewModel: DriversViewModel,
    private val selectedDriverState: MutableState<Driver?>,
    private val sheetVisible: MutableState<Boolean>,
    private val dialogVisible: MutableState<Boolean>,
) {
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    public operator fun LazyItemScope.invoke(index: Int) {
        // index must be a valid position in drivers, otherwise List.get throws.
        val drv = drivers[index]
        Column(
            modifier = Modifier.animateItemPlacement(
                spring(
                    stiffness = Spring.StiffnessMediumLow,
                    visibilityThreshold = IntOffset.VisibilityThreshold,
                )
            )
        ) {
            ListDivider()
            showDriverRow(
                driver = drv,
                selectedIndex = getSelectedIndex(countState),
                onToggleActive = { active -> viewModel.updateDriver(drv.copy(active = active)) },
                onDeleteRequest = { selectedDriverState.value = drv; sheetVisible.setDeleteDialogVisible(true) },
                onEditRequest = { selectedDriverState.value = drv; dialogVisible.setAddDialogVisible(true) },
            )
        }
    }
}
