/*
 * Renders one row of a lazy history list, picked by index, as a RaceItemRow. Selection toggles
 * edit the shared snapshot list, a duration edit passes the race id upward, and a duration reset
 * runs updateRaceDuration in the view model's scope on its ioDispatcher.
 */
package app.history.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import app.race.items.RaceItem
import com.prinoto.lapmonitormodule.ui.history.viewmodel.HistoryViewModel
import kotlinx.coroutines.launch

private class HistoryItemsContent(
    val items: List<RaceItem>,
    val selectedItems: SnapshotStateList<RaceItem>,
    val selectionEnabled: MutableState<Boolean>,
    val onDurationChange: (Long) -> Unit,
    val viewModel: HistoryViewModel,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable override fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws, so the list's item count must not exceed items.size.
        val item = items[index]
        RaceItemRow(
            item = item,
            selected = selectedItems.contains(item),
            selection = isSelectionActive(selectionEnabled),
            onSelectionChange = {
                if (it && !selectedItems.contains(item)) {
                    selectedItems.add(item)
                } else if (!it && selectedItems.contains(item)) {
                    selectedItems.remove(item)
                }
            },
            onDurationChange = { onDurationChange(item.race.id) },
            onDurationReset = {
                viewModel.viewModelScope.launch(viewModel.ioDispatcher) {
                    viewModel.updateRaceDuration(item.race.id)
                }
            }
        )
    }

}
