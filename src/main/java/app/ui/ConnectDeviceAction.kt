package app.ui

import bluetooth.DeviceInfo

/**
 * Binds one device to the connect callback so it fits a no-argument click handler.
 */
class ConnectDeviceAction(
    private val onConnect: (DeviceInfo) -> Unit,
    private val device: DeviceInfo
) : () -> Unit {
    override fun invoke() {
        onConnect(device)
    }
}
