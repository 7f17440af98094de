/*
 * Wraps a DiscoveredDevice as a BluetoothPermissionEvent so it passes through the same onEvent
 * handler.
 */
package app.bluetooth.permission

import app.bluetooth.DiscoveredDevice

data class DeviceSelected(
    val device: DiscoveredDevice
) : BluetoothPermissionEvent()
