/*
 * Aborts the running firmware update via the view model's controller; does nothing when no
 * controller is stored.
 */
package app.ui

import com.prinoto.lapmonitormodule.ui.update.viewmodel.UpdateViewModel

class AbortDfuAction(private val viewModel: UpdateViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.dfuController?.abort()
    }
}
