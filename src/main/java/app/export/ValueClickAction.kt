package app.export

import kotlin.jvm.internal.Lambda

class ValueClickAction(
    val onClick: (Any?) -> Unit,
    val value: Any?
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        // Binds one value so each option gets its own zero-argument click.
        onClick(value)
    }
}
