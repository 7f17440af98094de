/*
 * Callback that sets the wrapped Boolean state to false on each call.
 */
package app.drivers.ui

import androidx.compose.runtime.MutableState

public class SetFlagFalseAction(private val flagState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        flagState.value = false
    }
}
