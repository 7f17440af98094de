/*
 * Enumerates ten connection states in two blank-line groups; ordinals follow declaration order, so
 * reordering entries changes them.
 */
package app.state2

enum class ConnectionState {

    BLUETOOTH_UNAVAILABLE,
    LOCATION_PERMISSION_NEEDED,
    BLUETOOTH_PERMISSION_NEEDED,
    LOCATION_DISABLED,
    BLUETOOTH_DISABLED,

    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    CONNECTION_FAILED,
    CONNECTION_SUCCESS
}
