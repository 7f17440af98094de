/*
 * Callback that sets the wrapped Boolean state to true on each call.
 */
package app.drivers.ui

import androidx.compose.runtime.MutableState

public class SetFlagTrueAction(private val flagState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        flagState.value = true
    }
}
