package app.scanner

import android.bluetooth.BluetoothAdapter

/** The Bluetooth adapter the scanner scans with. */
class BluetoothStateMonitor(val adapter: BluetoothAdapter)
