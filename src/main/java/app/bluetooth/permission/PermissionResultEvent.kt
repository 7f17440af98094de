/*
 * Sent after the system permission dialog returns, carrying no grant outcome.
 */
package app.bluetooth.permission

object PermissionResultEvent: BluetoothPermissionEvent()
