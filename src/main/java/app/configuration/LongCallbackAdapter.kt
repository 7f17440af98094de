/*
 * Casts any value to Number and passes its Long value to the callback.
 */
package app.configuration

class LongCallbackAdapter(private val callback: (Long) -> Unit) : (Any?) -> Unit {
    override fun invoke(value: Any?) = callback((value as Number).toLong())
}
