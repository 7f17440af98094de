/*
 * State once the device is ready, pairing it with the tracker's payload. It is the only state
 * whose isRunning is true, and it is neither disconnected nor terminal.
 */
package app.ble

import android.bluetooth.BluetoothDevice

class ReadyState<T>(device: BluetoothDevice, val data: T) : DeviceState(device), ConnectionState<T> {
    override val isDisconnected: Boolean
        get() = ConnectionState.ConnectionStateHelper.isDisconnected(this)

    override val isTerminal: Boolean
        get() = ConnectionState.ConnectionStateHelper.isTerminal(this)

    override val isRunning: Boolean
        get() = true
}
