/*
 * State for a connected device that is not yet ready. The helper reports it as neither
 * disconnected nor terminal, and isRunning is false.
 */
package app.ble

import android.bluetooth.BluetoothDevice

class ConnectedState<T>(device: BluetoothDevice) : DeviceState(device), ConnectionState<T> {
    override val isDisconnected: Boolean
        get() = ConnectionState.ConnectionStateHelper.isDisconnected(this)

    override val isTerminal: Boolean
        get() = ConnectionState.ConnectionStateHelper.isTerminal(this)

    override val isRunning: Boolean
        get() = (this as Any) is ReadyState<*>
}
