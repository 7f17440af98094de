/*
 * Common view of every connection state: three flags, of which the helper decides the first two by
 * type. LinkLostState counts as disconnected but not terminal, DisconnectedState and FailedState
 * count as both, and the other states are neither.
 */
package app.ble

interface ConnectionState<T> {
    val isDisconnected: Boolean
    val isTerminal: Boolean
    val isRunning: Boolean

    object ConnectionStateHelper {
        fun <T> isDisconnected(state: ConnectionState<T>): Boolean =
            when (state) {
                is LinkLostState,
                is DisconnectedState,
                is FailedState,
                -> true
                else -> false
            }

        fun <T> isTerminal(state: ConnectionState<T>): Boolean =
            when (state) {
                is DisconnectedState,
                is FailedState,
                -> true
                else -> false
            }
    }
}
