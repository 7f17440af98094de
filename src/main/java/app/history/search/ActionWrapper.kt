/*
 * Wraps a no-argument callback as a function object that forwards each call.
 */
package app.history.search

private class ActionWrapper(val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        callback()
    }
}
