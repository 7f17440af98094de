/*
 * Invoking the action sets the held Boolean state to true through the helper setDialogVisible.
 */
package app.history.search

import androidx.compose.runtime.MutableState

private class SetFlagFalseAction(val flagState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        setDialogVisible(flagState, true)
    }
}

private fun setDialogVisible(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
