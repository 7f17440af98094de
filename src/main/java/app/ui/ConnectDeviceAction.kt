/*
 * Binds one discovered device to a connect callback, giving a no-argument action that passes it
 * on.
 */
package app.ui

import app.bluetooth.DiscoveredDevice

class ConnectDeviceAction(
    private val onConnect: (DiscoveredDevice) -> Unit,
    private val device: DiscoveredDevice
) : () -> Unit {
    override fun invoke() {
        onConnect(device)
    }
}
