/*
 * Runs the Nordic UART link as a BleManager. On service discovery, isRequiredServiceSupported
 * caches the RX and TX characteristics and the gatt handle. After that, initialize subscribes to
 * TX notifications, and each notification yields a new UARTData that is pushed to stateHolder.
 * write depends on rx having been found first. onServicesInvalidated clears all three references
 * until the next discovery sets them again.
 */
package app.uart

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import app.ble.BleConnectionTracker
import kotlinx.coroutines.CoroutineScope
import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.utils.ILogger
import java.util.UUID

/**
 * The lap monitor's link over the Nordic UART Service: every TX notification is appended to the
 * UARTData that stateHolder (the connection observer) carries; write sends to RX.
 */
class GattClient(context: Context, scope: CoroutineScope, private val logger: ILogger? = null) : BleManager(context) {
    val stateHolder = BleConnectionTracker<UARTData>()
    var gatt: BluetoothGatt? = null
    private var rx: BluetoothGattCharacteristic? = null
    private var tx: BluetoothGattCharacteristic? = null
    /**
     * Replaced, never mutated: each notification copies it with one more message, and that copy is
     * handed to stateHolder.
     */
    private var data = UARTData()

    init {
        // The observer is set in the constructor, before any connect, so stateHolder receives
        // every connection event; setData publishes the initial UARTData before any notification
        // arrives.
        connectionObserver = stateHolder
        stateHolder.setData(data)
    }

    override fun log(priority: Int, message: String) {
        logger?.log(priority, message)
    }

    override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
        val service = gatt.getService(UART_SERVICE_UUID)
        rx = service?.getCharacteristic(UART_RX_UUID)
        tx = service?.getCharacteristic(UART_TX_UUID)
        this.gatt = gatt
        // Both characteristics must exist; returning false makes BleManager treat the device as
        // not supported.
        return rx != null && tx != null
    }

    override fun initialize() {
        setNotificationCallback(tx).with { _, value ->
            data = data.copy(messages = data.messages + UartMessage(value.value))
            stateHolder.setData(data)
        }
        enableNotifications(tx).enqueue()
    }

    override fun onServicesInvalidated() {
        // Cleared so handles from an earlier discovery are not reused; isRequiredServiceSupported
        // sets them again.
        gatt = null
        rx = null
        tx = null
    }

    fun write(bytes: ByteArray) {
        writeCharacteristic(rx, bytes, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT).enqueue()
    }

    companion object {
        /**
         * Nordic UART Service UUIDs: this client writes to RX and receives notifications from TX.
         */
        val UART_SERVICE_UUID: UUID = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E")
        val UART_RX_UUID: UUID = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E")
        val UART_TX_UUID: UUID = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E")
    }
}
