package app.ble

import android.bluetooth.BluetoothDevice

// Keeps the data of the ready state that was active when the link was lost
class LinkLostState<T>(device: BluetoothDevice, val lastData: T?) : DeviceState(device), ConnectionState<T> {
    /**
     * Reports disconnected but not terminal, unlike DisconnectedState and FailedState.
     */
    override val isDisconnected: Boolean
        get() = ConnectionState.ConnectionStateHelper.isDisconnected(this)

    override val isTerminal: Boolean
        get() = ConnectionState.ConnectionStateHelper.isTerminal(this)

    override val isRunning: Boolean
        get() = (this as Any) is ReadyState<*>
}
