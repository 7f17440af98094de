/*
 * Callback that stores each received number, including null, in the wrapped nullable Int state.
 */
package app.drivers.ui

import androidx.compose.runtime.MutableState

internal class NumberChangeHandler(
    private val numberState: MutableState<Int?>,
) : (Int?) -> Unit {
    override fun invoke(value: Int?) {
        numberState.value = value
    }
}
