/*
 * Binds value to onClick so a no-argument click passes it.
 */
package app.export

import kotlin.jvm.internal.Lambda

class ValueClickAction<T>(
    val onClick: (T) -> Unit,
    val value: T
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        onClick(value)
    }
}
