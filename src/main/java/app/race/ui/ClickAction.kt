/*
 * Wraps a click callback in a function object and forwards each call to it.
 */
package app.race.ui

internal class ClickAction(private val onClick: () -> Unit) : () -> Unit {
    override fun invoke() {
        onClick()
    }
}
