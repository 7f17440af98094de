/*
 * A scan outcome: loading, failed, or ready with its discovered devices.
 */
package scan

import app.bluetooth.DiscoveredDevice

sealed class ScanStatus {
    object Loading : ScanStatus()
    object Failed : ScanStatus()
    class Ready(val value: List<DiscoveredDevice>) : ScanStatus()
}
