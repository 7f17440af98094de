/*
 * Invoking the action sets the held Boolean state to true through the helper setSelectionMode.
 */
package app.history.search

import androidx.compose.runtime.MutableState

private class SetFlagTrueAction(val flagState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        setSelectionMode(flagState, true)
    }
}

private fun setSelectionMode(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
