/*
 * Save handler for the driver form. It turns monitoring off, then either creates a new active
 * driver or updates the given one from the name, number and year states, and finally calls
 * onSaved.
 */
package app.drivers.ui

import app.data.entity.Driver
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.prinoto.lapmonitormodule.ui.drivers.viewmodel.DriversViewModel
import kotlinx.coroutines.launch

internal class SaveDriverAction(
    private val viewModel: DriversViewModel,
    private val onSaved: () -> Unit,
    private val numberState: MutableState<Int?>,
    private val driver: Driver?,
    private val nameState: MutableState<String>,
    private val yearState: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        viewModel.setMonitoring(false)
        // A null number skips saving but still runs onSaved.
        val number = numberState.value ?: return onSaved()
        if (driver == null) {
            val newDriver = Driver(
                name   = nameState.getNameText(),
                number = number,
                carId  = yearState.getCarIdValue()
            ).also { it.active = true }
            // Insertion runs in a coroutine on ioDispatcher, so onSaved may run before it
            // finishes.
            viewModel.viewModelScope.launch(viewModel.ioDispatcher) { viewModel.addDriverRoutine(newDriver) }
        } else {
            // Mutates the passed driver in place before updateDriver receives it.
            driver.apply {
                name  = nameState.getNameText()
                this.number = number
                carId = yearState.getCarIdValue()
            }
            viewModel.updateDriver(driver)
        }
        onSaved()
    }
}
