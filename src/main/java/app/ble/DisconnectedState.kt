/*
 * State the tracker produces for disconnect reason code 0. The helper reports it as both
 * disconnected and terminal, and isRunning is false.
 */
package app.ble

import android.bluetooth.BluetoothDevice

class DisconnectedState<T>(device: BluetoothDevice) : DeviceState(device), ConnectionState<T> {
    override val isDisconnected: Boolean
        get() = ConnectionState.ConnectionStateHelper.isDisconnected(this)

    override val isTerminal: Boolean
        get() = ConnectionState.ConnectionStateHelper.isTerminal(this)

    override val isRunning: Boolean
        get() = (this as Any) is ReadyState<*>
}
