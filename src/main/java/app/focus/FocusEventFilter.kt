/*
 * Forwards each RotaryScrollEvent to the filter function and returns its result; any other input
 * throws IllegalStateException.
 */
package app.focus

import androidx.compose.ui.platform.AndroidComposeView
import f1.a_2

class FocusEventFilter: Function1<a_2,Boolean>{
    val filter: Function1<RotaryScrollEvent, Boolean> = AndroidComposeView.i.m

    override fun invoke(e: a_2): Boolean {
        if (e is RotaryScrollEvent) {
            return filter(e)
        }
        throw IllegalStateException("FocusAwareEvent is dispatched to the wrong FocusAwareParent.")
    }

}
