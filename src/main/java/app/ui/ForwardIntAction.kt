/*
 * Wraps an Int callback as its own function object, passing each value through unchanged.
 */
package app.ui

class ForwardIntAction(private val callback: (Int) -> Unit) : (Int) -> Unit {
    override fun invoke(value: Int) = callback(value)
}
