package app.bluetooth

import android.content.Context

/** Built for BluetoothHelper and the scanner; holds nothing its users read yet. */
class BluetoothDataSource(context: Context)
