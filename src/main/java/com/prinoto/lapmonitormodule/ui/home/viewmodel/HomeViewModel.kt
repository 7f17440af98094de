/*
 * Drives the home screen: the list of scanned devices, the chosen device, the connection state and
 * connecting or disconnecting. devicesState passes the scanner flow through DevicesFlow, whose
 * filter reads currentPacket from this model so the chosen device stays listed. Selecting a device
 * writes currentPacket and starts ZalmeNiaService. Disconnecting clears it, the saved last-device
 * preference and the GATT client.
 */
package com.prinoto.lapmonitormodule.ui.home.viewmodel

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prinoto.zalmenia.R
import com.prinoto.lapmonitormodule.repository.ZalmeNiaService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import app.race.items.RaceItem
import zalmenia.repository.ZalmeNiaRepository
import zalmenia.repository.RaceRepository
import app.sharing.SocketManager
import app.sharing.SoundUtils
import app.bluetooth.BluetoothHelper
import app.scanner.ScannerRepository
import app.ble.IdleState
import app.bluetooth.DiscoveredDevice
import app.scanner.DevicesState

class HomeViewModel(
    private val ioDispatcher: CoroutineDispatcher,
    val deviceScanner: BluetoothHelper,
    val zalmeNiaRepository: ZalmeNiaRepository,
    private val devicesRepository: ScannerRepository,
    private val raceRepository: RaceRepository,
    val soundUtils: SoundUtils,
    private val socketUtils: SocketManager) : ViewModel() {

    /**
     * A mutable state in the repository, written directly by selectDevice and disconnectDevice and
     * read by DeviceListFilter.
     */
    val currentPacket = zalmeNiaRepository.currentPacket
    val connectionState = zalmeNiaRepository.connectionState


    val currentRaceFlow = raceRepository.currentRaceFlow

    // The names the home screen reads these by
    val lapState get() = connectionState
    val raceState get() = currentRaceFlow
    val selectedDevice get() = currentPacket
    val dispatcher get() = ioDispatcher

    /**
     * Stores the race's end time on exit, unless it already has one. Not cancelled with the model,
     * which the closing activity clears right after launching this.
     */
    suspend fun saveRace(race: RaceItem) = withContext(NonCancellable) {
        // A race that already has an end time is left untouched; otherwise the current clock time
        // is stored for race.raceId.
        if (race.race.endTime == null) raceRepository.saveLapTimes(System.currentTimeMillis(), race.raceId)
    }

    /**
     * Lazily starts scanning on the first collector and keeps sharing until viewModelScope ends;
     * DevicesState() is the value until the first scan result.
     */
    val devicesState = DevicesFlow(devicesRepository.scanFlow(), this)
        .stateIn(viewModelScope, SharingStarted.Lazily, DevicesState())

    init {
        // Asks the repository to refresh connectionState each time this model is created.
        zalmeNiaRepository.updateConnectionState()
    }

    /**
     * A null device only clears the selection, while a non-null one also starts ZalmeNiaService
     * with it.
     */
    fun selectDevice(device: DiscoveredDevice?) {
        zalmeNiaRepository.currentPacket.value = device
        if (device != null) {
            zalmeNiaRepository.connectionSource
                .startService(ZalmeNiaService::class.java, device)
        }
    }

    fun disconnectDevice() {
        zalmeNiaRepository.currentPacket.value = null
        // Writing a null string under the key removes the saved last device; apply writes it to
        // disk in the background.
        zalmeNiaRepository.sharedPreferences.edit()
            .putString(zalmeNiaRepository.context.getString(R.string.last_connected_device_preference), null)
            .apply()
        val manager = zalmeNiaRepository.gattClient
        if (manager != null) {
            // The disconnect request is only queued, not awaited, and the client reference is
            // dropped right after.
            manager.disconnect().enqueue()
        }
        zalmeNiaRepository.gattClient = null
    }

    fun openAppSettings(context: Context) {
        // Opens the system details page for this app's own package.
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", context.packageName, null)
        )
        ContextCompat.startActivity(context, intent, null)
    }

    fun disconnectAndReset() {
        disconnectDevice()
        // Disconnects first, then puts the link state back to idle.
        zalmeNiaRepository.bleState.value = IdleState()
    }


    override fun onCleared() {
        // Closes the scanner repository when the model is cleared.
        devicesRepository.close()
    }
}
