/*
 * Reusable no-op callback, passed where a dialog requires a handler.
 */
package app.bluetooth.ui

object EmptyAction : () -> Unit {
    override fun invoke() {
        // Does nothing
    }

}
