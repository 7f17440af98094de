/*
 * Text-field callback that replaces the wrapped string state with each new value.
 */
package app.drivers.ui

import androidx.compose.runtime.MutableState

internal class TextChangeHandler(
    private val textState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(newValue: String) {
        textState.value = newValue
    }
}
