/*
 * Scan list state: the devices with a paired ScanStatus, and an optional icon resource.
 */
package state

import app.bluetooth.DiscoveredDevice
import scan.ScanStatus

class ScanState(val devices: Devices, val iconRes: Int?) {
    class Devices(val items: List<DiscoveredDevice>, val paired: ScanStatus)
}
