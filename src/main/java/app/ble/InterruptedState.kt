/*
 * State for a disconnect whose reason code is not 0, 3 or 4. The helper reports it as neither
 * disconnected nor terminal, and isRunning is false.
 */
package app.ble

import android.bluetooth.BluetoothDevice

class InterruptedState<T>(device: BluetoothDevice) : DeviceState(device), ConnectionState<T> {
    override val isDisconnected: Boolean
        get() = ConnectionState.ConnectionStateHelper.isDisconnected(this)

    override val isTerminal: Boolean
        get() = ConnectionState.ConnectionStateHelper.isTerminal(this)

    override val isRunning: Boolean
        get() = (this as Any) is ReadyState<*>
}
