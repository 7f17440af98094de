/*
 * Closes the dialog tied to the shared visibility state by setting it to false.
 */
package app.ui

import androidx.compose.runtime.MutableState

class HideDialogAction(private val visible: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { visible.value = false }
}
