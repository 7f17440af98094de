package app.drivers.ui

import androidx.compose.runtime.MutableState
import com.prinoto.zalmenia.R
import com.prinoto.lapmonitormodule.ui.drivers.viewmodel.DriversViewModel

/**
 * Saves the selected drivers list index to the preferences.
 * @property viewModel The drivers view model.
 * @property selectedIndex The selected index.
 */
class SelectedDriverSaver(
    private val viewModel: DriversViewModel,
    private val selectedIndex: MutableState<Int>
) : (Int) -> Unit {
    /**
     * Stores the index under a key read from a string resource, so changing that resource loses
     * saved choices. apply() writes in the background.
     */
    override fun invoke(index: Int) {
        viewModel.sharedPreferences.edit()
            .putInt(viewModel.context.getString(R.string.selected_drivers_list_preference), index)
            .apply()
        // The state changes at once, without waiting for the preference write.
        selectedIndex.value = index
    }

}
