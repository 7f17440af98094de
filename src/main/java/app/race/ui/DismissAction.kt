/*
 * Wraps a dismiss callback in a function object and forwards each call to it.
 */
package app.race.ui

internal class DismissAction(private val onDismiss: () -> Unit) : () -> Unit {
    override fun invoke() {
        onDismiss()
    }
}
