/*
 * Stand-in for the lap monitor, the Bluetooth LE device that times the cars (it is not rebuilt here). A plain peer
 * for runs under Robolectric's Bluetooth shadows: it advertises its name and the Nordic UART service, offers that
 * service (RX written by the app, TX notifying) to each GATT connection the app opens and accepts it, answers
 * the app's 19-byte #S start packet with #s "running" for that race id and its session code, sends #l laps (times
 * masked with crc.KeyTable as AddEventCoroutine unmasks them) and #d battery, and records every write (#R too).
 */
package lapmonitor

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.Handler
import android.os.Looper
import crc.KeyTable
import java.util.UUID
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothGatt

class StandInLapMonitor(val device: BluetoothDevice, val name: String = "LapMonitor", val sessionCode: Int = 0x2A) {
    /** Every packet the app wrote to RX, in order. */
    val written = ArrayList<ByteArray>()
    private val handler = Handler(Looper.getMainLooper())
    private var gatt: BluetoothGatt? = null
    private var callback: BluetoothGattCallback? = null
    private var eventIndex = 0

    val tx = BluetoothGattCharacteristic(UART_TX, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0).apply {
        addDescriptor(BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE))
    }

    /** A write sets RX's value: that is where the monitor reads what the app sends. */
    private val rx = object : BluetoothGattCharacteristic(UART_RX, PROPERTY_WRITE or PROPERTY_WRITE_NO_RESPONSE, PERMISSION_WRITE) {
        override fun setValue(value: ByteArray?): Boolean {
            if (value != null) received(value.copyOf())
            @Suppress("DEPRECATION")
            return super.setValue(value)
        }
    }

    val service = BluetoothGattService(UART_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
        addCharacteristic(rx)
        addCharacteristic(tx)
    }

    /** The advertisement a scan finds: flags, the complete name and the 128-bit UART service UUID. */
    fun advertisement(): ScanResult {
        val nameBytes = name.toByteArray()
        val uuid = java.nio.ByteBuffer.allocate(16).order(java.nio.ByteOrder.LITTLE_ENDIAN)
            .putLong(UART_SERVICE.leastSignificantBits).putLong(UART_SERVICE.mostSignificantBits).array()
        val record = byteArrayOf(2, 0x01, 0x06, (nameBytes.size + 1).toByte(), 0x09) + nameBytes + byteArrayOf(17, 0x07) + uuid
        return ScanResult(device, ScanRecord.parseFromBytes(record), -50, System.nanoTime())
    }

    /** Puts the monitor behind adapter's shadows: its scanner finds it, and it takes each GATT connection to it. */
    fun install(adapter: BluetoothAdapter) {
        shadowOf(device).setGattConnectionInterceptor { gatt ->
            val shadow = Shadow.extract<ShadowBluetoothGatt>(gatt)
            shadow.addDiscoverableService(service)
            shadow.allowCharacteristicNotification(tx)
            attach(gatt, shadow.gattCallback)
        }
        shadowOf(adapter.bluetoothLeScanner).addScanResult(advertisement())
    }

    /** Takes the app's new connection (its gatt and the gatt's callback) and accepts it. */
    fun attach(gatt: BluetoothGatt, callback: BluetoothGattCallback) {
        this.gatt = gatt
        this.callback = callback
        // Under the shadows the gatt's connect() reports the link as connected to the app's callback.
        handler.post { gatt.connect() }
    }

    private fun received(packet: ByteArray) {
        written += packet
        if (packet.size == 19 && packet[0] == '#'.code.toByte() && packet[1] == 'S'.code.toByte()) {
            notify(byteArrayOf('#'.code.toByte(), 's'.code.toByte(), 1, 1) + packet.copyOfRange(5, 15) + sessionCode.toByte())
        }
    }

    /** A lap of a transponder at millis since the start; index is the event index (the next one unless given). */
    fun lap(transponder: Int, millis: Long, index: Int = eventIndex + 1) {
        eventIndex = index
        val hundredths = (millis / 10).toInt()
        val key = KeyTable().bytes
        val middle = (hundredths shr 8 and 0xFF) xor (index and 0xFF) xor (key[index % key.size].toInt() and 0xFF)
        notify(byteArrayOf('#'.code.toByte(), 'l'.code.toByte(), 1, sessionCode.toByte(),
            (index shr 8).toByte(), index.toByte(), (transponder shr 8).toByte(), transponder.toByte(),
            (hundredths shr 16 and 0x7F).toByte(), middle.toByte(), hundredths.toByte()))
    }

    /** The battery byte: 0..255 for 0..3.6 V. */
    fun battery(level: Int) = notify(byteArrayOf('#'.code.toByte(), 'd'.code.toByte(), 1, level.toByte(), 0))

    private fun notify(packet: ByteArray) {
        handler.post { callback?.onCharacteristicChanged(gatt!!, tx, packet) }
    }

    companion object {
        val UART_SERVICE: UUID = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E")
        val UART_RX: UUID = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E")
        val UART_TX: UUID = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E")
        val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
