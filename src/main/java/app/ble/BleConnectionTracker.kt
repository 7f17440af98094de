/*
 * Tracks one BLE connection as a StateFlow of ConnectionState values. The ConnectionObserver
 * callbacks drive it as a link moves from connecting to connected and ready, then to disconnected
 * or failed. The payload passed to setData is held aside and attached when the device becomes
 * ready. If the link drops with reason code 3, that payload is carried into LinkLostState.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.util.Log
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import no.nordicsemi.android.ble.observer.ConnectionObserver

class BleConnectionTracker<T> : ConnectionObserver {
    private val mutableState: MutableStateFlow<ConnectionState<T>> = MutableStateFlow(IdleState())
    val state: StateFlow<ConnectionState<T>> = mutableState.asStateFlow()

    /**
     * Payload for the ready state. setData must run before onDeviceReady, because the !! there
     * throws while this is still null.
     */
    private var data: T? = null

    override fun onDeviceReady(device: BluetoothDevice) {
        Log.d("BLE-CONNECTION", "onDeviceReady()")
        mutableState.value = ReadyState(device, data!!)
    }

    override fun onDeviceDisconnecting(device: BluetoothDevice) {
        Log.d("BLE-CONNECTION", "onDeviceDisconnecting()")
    }

    override fun onDeviceDisconnected(device: BluetoothDevice, reason: Int) {
        Log.d("BLE-CONNECTION", "onDeviceDisconnected(), reason: $reason")
        // Pick the follow-up state from the disconnect reason code
        val state: ConnectionState<T> =
            when (reason) {
                0 -> DisconnectedState(device)
                3 -> {
                    // Only a ReadyState supplies data, so losing the link from, for example,
                    // ConnectedState gives a LinkLostState with null.
                    val data = (mutableState.value as? ReadyState<T>)?.data
                    LinkLostState(device, data)
                }
                4 -> FailedState(device)
                else -> InterruptedState(device)
            }
        mutableState.value = state
    }

    override fun onDeviceFailedToConnect(device: BluetoothDevice, reason: Int) {
        Log.d("BLE-CONNECTION", "onDeviceFailedToConnect(), reason: $reason")
        mutableState.value = FailedState(device)
    }

    override fun onDeviceConnecting(device: BluetoothDevice) {
        Log.d("BLE-CONNECTION", "onDeviceConnecting()")
        mutableState.value = ConnectingState(device)
    }

    override fun onDeviceConnected(device: BluetoothDevice) {
        Log.d("BLE-CONNECTION", "onDeviceConnected()")
        mutableState.value = ConnectedState(device)
    }

    fun setData(data: T) {
        this.data = data
        val currState = mutableState.value

        // Emits a new ReadyState only when the device is already ready, so collectors see the new
        // payload; otherwise the payload waits for onDeviceReady.
        if (currState is ReadyState<T>) {
            mutableState.value = ReadyState(currState.device, data)
        }
    }

}
