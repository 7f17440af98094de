/*
 * A ManagerState holding an optional message; toString prints Error(message=...).
 */
package app.state2

import app.state.ManagerState

data class ErrorState(val message: String?) : ManagerState() {
    override fun toString(): String = "Error(message=$message)"
}
