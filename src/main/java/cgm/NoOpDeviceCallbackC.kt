package cgm

import android.bluetooth.BluetoothDevice

/** No-op callback */
internal object NoOpDeviceCallbackC : ib.b_2 {
    /**
     * Ignores both the device and the data, so nothing is recorded.
     */
    override fun b(device: BluetoothDevice, data: zb.a_2) = Unit
}
