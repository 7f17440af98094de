/*
 * On submit, reads the current fields and numLaps text and passes both, in that order, to
 * onSubmit.
 */
package app.race.ui

import androidx.compose.runtime.MutableState

internal class SubmitAction(
    private val onSubmit: (String, String) -> Unit,
    private val fields: MutableState<String>,
    private val numLaps: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        onSubmit(fields.value, numLaps.value)
    }
}
