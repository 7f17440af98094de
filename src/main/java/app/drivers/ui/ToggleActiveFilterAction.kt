/*
 * Flips view-model monitoring by reading monitoringEnabled's current value and passing its
 * opposite to setMonitoring.
 */
package app.drivers.ui

import com.prinoto.lapmonitormodule.ui.drivers.viewmodel.DriversViewModel

internal class ToggleActiveFilterAction(
    private val viewModel: DriversViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.setMonitoring(!viewModel.monitoringEnabled.value)
    }
}
