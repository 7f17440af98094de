/*
 * Opens the dialog tied to the shared visibility state by setting it to true.
 */
package app.ui

import androidx.compose.runtime.MutableState

class ShowDialogAction(private val visible: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { visible.value = true }
}
