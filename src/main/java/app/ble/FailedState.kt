/*
 * State after a failed connection attempt or disconnect code 4. It counts as disconnected and
 * terminal, and isRunning is false.
 */
package app.ble

import android.bluetooth.BluetoothDevice

class FailedState<T>(device: BluetoothDevice) : DeviceState(device), ConnectionState<T> {
    override val isDisconnected: Boolean
        get() = ConnectionState.ConnectionStateHelper.isDisconnected(this)

    override val isTerminal: Boolean
        get() = ConnectionState.ConnectionStateHelper.isTerminal(this)

    override val isRunning: Boolean
        get() = (this as Any) is ReadyState<*>
}
