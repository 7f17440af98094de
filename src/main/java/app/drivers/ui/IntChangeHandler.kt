/*
 * Callback that stores each received Int in the wrapped state.
 */
package app.drivers.ui

import androidx.compose.runtime.MutableState

public class IntChangeHandler(
    private val valueState: MutableState<Int>,
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        valueState.value = value
    }
}
