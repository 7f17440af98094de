/*
 * When invoked, formats the currently selected race items as text through the view model's
 * shareUtils and passes that string to onResult.
 */
package app.history.search

import androidx.compose.runtime.snapshots.SnapshotStateList
import app.race.items.RaceItem
import com.prinoto.lapmonitormodule.ui.history.viewmodel.HistoryViewModel

private class SelectedItemsSubmitAction(
    val onResult: (String) -> Unit,
    val viewModel: HistoryViewModel,
    val selectedItems: SnapshotStateList<RaceItem>
) : () -> Unit {
    override fun invoke() {
        onResult(viewModel.shareUtils.toText(selectedItems))
    }
}
