/*
 * Sent when the back action in the location permission screen's header is pressed.
 */
package app.bluetooth.permission

object RequestPermissionEvent: BluetoothPermissionEvent()
