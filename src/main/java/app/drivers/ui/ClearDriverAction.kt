package app.drivers.ui

import app.data.entity.Driver
import androidx.compose.runtime.MutableState

/**
 * Clears currently selected driver to not have one and shows the dialog.
 * @property selectedDriver The currently tracked driver.
 * @property showDialog Flag to enable/disable showing the dialog.
 */
class ClearDriverAction(
    private val selectedDriver: MutableState<Driver?>,
    private val showDialog: MutableState<Boolean>
) : () -> Unit {
    /**
     * The selection is cleared before the flag is set, so the dialog opens with no driver chosen.
     */
    override fun invoke() {
        selectedDriver.value = null
        showDialog.value = true
    }
}
