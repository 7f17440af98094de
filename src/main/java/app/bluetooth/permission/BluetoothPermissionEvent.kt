package app.bluetooth.permission

/** What the permission screens report through their onEvent callbacks. */
sealed class BluetoothPermissionEvent
