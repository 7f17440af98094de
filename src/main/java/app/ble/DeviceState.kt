/*
 * Base class that holds the Bluetooth device a device-bound state refers to.
 */
package app.ble

import android.bluetooth.BluetoothDevice

abstract class DeviceState(val device: BluetoothDevice)
