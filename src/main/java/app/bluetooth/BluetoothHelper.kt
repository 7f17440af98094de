package app.bluetooth

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import androidx.core.app.ActivityCompat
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

    private var asked = false

    /**
     * True once the missing permissions were asked for and Android will not show its prompt again
     * (denied for good): then only the app's settings can grant them. The first call counts as the
     * request the caller makes when this is false.
     */
    fun shouldOpenSettings(activity: Activity): Boolean {
        val missing = (if (hasLocationPermission()) listOf() else listOf(Manifest.permission.ACCESS_FINE_LOCATION)) +
            (if (hasBluetoothPermission()) listOf() else listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT))
        val deniedForGood = asked && missing.none { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
        asked = true
        return deniedForGood
    }

    private fun granted(permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
