/*
 * Dismiss handler that switches view-model monitoring off, then runs the supplied onDismiss
 * callback.
 */
package app.drivers.ui

import com.prinoto.lapmonitormodule.ui.drivers.viewmodel.DriversViewModel

internal class DismissDriverAction(
    private val viewModel: DriversViewModel,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        viewModel.setMonitoring(false)
        onDismiss()
    }
}
