/*
 * Initial state before any device event. It carries no device, and all three of its flags are
 * false.
 */
package app.ble

class IdleState<T> : ConnectionState<T> {
    override val isDisconnected: Boolean
        get() = ConnectionState.ConnectionStateHelper.isDisconnected(this)

    override val isTerminal: Boolean
        get() = ConnectionState.ConnectionStateHelper.isTerminal(this)

    override val isRunning: Boolean
        get() = (this as Any) is ReadyState<*>
}
