/*
 * Starts a service of the given class, passing the discovered device as the "device-data" intent
 * extra.
 */
package app.ble

import android.content.Context
import android.content.Intent
import app.bluetooth.DiscoveredDevice

class BleServiceStarter(val context: Context) {
    fun <T> startService(serviceClass: Class<T>, device: DiscoveredDevice) {
        val intent = Intent(context, serviceClass)
        intent.putExtra("device-data", device)

        context.startService(intent)
    }
}
