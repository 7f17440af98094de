package app.drivers.ui

/**
 * Invokes the given callback.
 * @property callback The callback to invoke.
 */
class CancelAction(private val callback: () -> Unit) : () -> Unit {
    /**
     * Runs the wrapped callback on each call and keeps no state between calls.
     */
    override fun invoke() {
        callback()
    }
}
