/*
 * Takes incoming BLE device data as a DataReceivedCallback and drops it; no state is kept.
 */
package cgm

import android.bluetooth.BluetoothDevice
import no.nordicsemi.android.ble.callback.DataReceivedCallback
import no.nordicsemi.android.ble.data.Data

/** No-op callback */
internal object NoOpDeviceCallbackD : DataReceivedCallback {
    override fun onDataReceived(device: BluetoothDevice, data: Data) = Unit
}
