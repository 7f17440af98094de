/*
 * Starts a Nordic DFU firmware upload to the selected device and keeps the returned controller on
 * the view model. The upload flow is set to in-progress before the service starts, so the screen
 * leaves its idle layout at once. AbortDfuAction later calls the stored controller to stop the
 * upload.
 */
package app.ui

import android.content.Context
import android.os.Build
import app.state2.Stopped
import app.state2.UploadStatus
import app.bluetooth.DiscoveredDevice
import com.prinoto.zalmenia.R
import com.prinoto.lapmonitormodule.repository.DfuService
import com.prinoto.lapmonitormodule.ui.update.viewmodel.UpdateViewModel
import no.nordicsemi.android.dfu.DfuServiceInitiator

class StartDfuAction(
    private val viewModel: UpdateViewModel,
    private val context: Context
) : (DiscoveredDevice) -> Unit {
    override fun invoke(device: DiscoveredDevice) {
        val uploadStatus = viewModel.progressManager.uploadFlow
        // Stopped inside InProgress is the starting state, which UpdateScreenContent shows as
        // starting with an abort button.
        uploadStatus.value = UploadStatus.InProgress(Stopped)

        // Create notification channel once device is selected
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DfuServiceInitiator.createDfuNotificationChannel(context)
        }

        val starter = DfuServiceInitiator(device.address)
        starter.setDeviceName(device.name)
        // Adds a 300 ms delay before each data object is prepared on the device.
        starter.setPrepareDataObjectDelay(300L)
        // The firmware image is the zip bundled as a raw resource.
        starter.setZip(R.raw.lm_firmware)
        // Overwrites any earlier controller, so an abort always targets the most recent upload.
        viewModel.dfuController = starter.start(context, DfuService::class.java)
    }
}
