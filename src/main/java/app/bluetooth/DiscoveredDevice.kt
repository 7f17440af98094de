package app.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.os.Parcel
import android.os.Parcelable

/**
 * A scanned lap monitor: the device and its latest scan result (whose record lists the advertised
 * services). Equal by device, whatever the scan result.
 */
class DiscoveredDevice(val device: BluetoothDevice, val scanResult: ScanResult? = null) : Parcelable {
    val address: String get() = device.address
    val name: String? get() = scanResult?.scanRecord?.deviceName ?: device.name

    fun displayName(): String? = name

    override fun equals(other: Any?) = other is DiscoveredDevice && other.device == device
    override fun hashCode() = device.hashCode()

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(device, flags)
        dest.writeParcelable(scanResult, flags)
    }

    companion object CREATOR : Parcelable.Creator<DiscoveredDevice> {
        override fun createFromParcel(source: Parcel) = DiscoveredDevice(
            source.readParcelable(BluetoothDevice::class.java.classLoader)!!,
            source.readParcelable(ScanResult::class.java.classLoader)
        )
        override fun newArray(size: Int) = arrayOfNulls<DiscoveredDevice>(size)
    }
}
