/*
 * Runs a firmware update with the Nordic DFU library: it picks a target device from the scan
 * results, copies the UpdateRepository's upload status into a state flow for the screen, and hands
 * start and abort to action objects. The progress listener is registered in init and unregistered
 * in onCleared, so it stays registered for the view model's whole life.
 */
package com.prinoto.lapmonitormodule.ui.update.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.update.UpdateRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import no.nordicsemi.android.dfu.DfuServiceController
import no.nordicsemi.android.dfu.DfuServiceListenerHelper
import app.scanner.Success
import app.scanner.ScannerRepository
import app.state2.UploadStatus
import android.content.Context
import app.bluetooth.DiscoveredDevice
import app.ui.AbortDfuAction
import app.ui.StartDfuAction

class UpdateViewModel(
    private val devicesRepository: ScannerRepository,
    val progressManager: UpdateRepository
) : ViewModel() {
    /**
     * Starts at Idle, and then takes each value that uploadFlow emits.
     */
    val progressState = MutableStateFlow<UploadStatus>(UploadStatus.Idle)

    var dfuController: DfuServiceController? = null

    init {
        // The UpdateRepository itself is registered as the progress listener, using the
        // repository's own context.
        DfuServiceListenerHelper.registerProgressListener(
            progressManager.context,
            progressManager
        )
        // The collection runs in viewModelScope, so it stops when the view model is cleared.
        progressManager.uploadFlow.onEach { uploadStatus ->
            progressState.value = uploadStatus
        }.launchIn(viewModelScope)
    }

    // First scanned device whose name contains "DfuMon", or null.
    val devices = devicesRepository.scanFlow()
        .map { scanningState ->
            (scanningState.result as? Success)?.data
                ?.filter { bluetoothDevice -> bluetoothDevice.name?.contains("DfuMon") == true }
                ?.firstOrNull()
        }
        .stateIn(viewModelScope, SharingStarted.Lazily, null)

    fun startDfu(context: Context, device: DiscoveredDevice) = StartDfuAction(this, context).invoke(device)

    fun abortDfu() = AbortDfuAction(this).invoke()


    /**
     * Closes the scanner and resets the shared uploadFlow to Idle. It then unregisters the
     * listener with the same context and object that init registered.
     */
    override fun onCleared() {
        devicesRepository.close()
        progressManager.uploadFlow.value = UploadStatus.Idle
        DfuServiceListenerHelper.unregisterProgressListener(
            progressManager.context,
            progressManager
        )
    }

}
