package app.bluetooth

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat

/** Permission and location checks before a scan: location only on API 23-30, the scan and connect permissions from API 31. */
class BluetoothHelper(val context: Context, private val dataSource: BluetoothDataSource) {
    fun hasLocationPermission() =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S || granted(Manifest.permission.ACCESS_FINE_LOCATION)

    fun hasBluetoothPermission() = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
        granted(Manifest.permission.BLUETOOTH_SCAN) && granted(Manifest.permission.BLUETOOTH_CONNECT)

    fun isLocationEnabled() =
        LocationManagerCompat.isLocationEnabled(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    private fun granted(permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
