package app.scanner

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import app.bluetooth.BluetoothDataSource
import app.bluetooth.BluetoothHelper
import app.bluetooth.DiscoveredDevice
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** Scans while scanFlow is collected: Loading, then each new result as Success with every device seen (one per address). */
class ScannerRepository(
    private val helper: BluetoothHelper, private val dataSource: BluetoothDataSource,
    private val stateMonitor: BluetoothStateMonitor
) {
    private var scanCallback: ScanCallback? = null

    fun scanFlow(): Flow<DevicesState> = callbackFlow {
        val devices = LinkedHashMap<String, DiscoveredDevice>()
        trySend(DevicesState())
        val callback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                devices[result.device.address] = DiscoveredDevice(result.device, result)
                trySend(DevicesState(Success(devices.values.toList())))
            }
        }
        scanCallback = callback
        // With Bluetooth off there is no scanner: the flow then finds nothing.
        stateMonitor.adapter.bluetoothLeScanner?.startScan(callback)
        // Stops this flow's own scan: another collector may have started one since.
        awaitClose { stateMonitor.adapter.bluetoothLeScanner?.stopScan(callback) }
    }

    fun close() {
        scanCallback?.let { stateMonitor.adapter.bluetoothLeScanner?.stopScan(it) }
        scanCallback = null
    }
}
