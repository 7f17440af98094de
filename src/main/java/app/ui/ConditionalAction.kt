/*
 * Chooses between two actions at call time, using flags and a value fixed at construction.
 */
package app.ui

class ConditionalAction(
    private val useDefault: Boolean,
    private val defaultAction: () -> Unit,
    private val fallbackValue: Int?,
    private val fallbackAction: (Int) -> Unit
) : () -> Unit {
    override fun invoke() {
        // With useDefault false, a null, zero or negative fallback does nothing; for example 0 is
        // dropped, while 3 calls fallbackAction(3).
        if (useDefault) defaultAction()
        else fallbackValue?.takeIf { it > 0 }?.let(fallbackAction)
    }
}
