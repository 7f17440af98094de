/*
 * Calls onClick when invoked; a null onClick makes invoking a no-op.
 */
package app.export

import kotlin.jvm.internal.Lambda

class InvokeCallback(val onClick: (() -> Unit)?) : Lambda<Unit>(0), Function0<Unit> {
            override fun invoke() {
                onClick?.invoke()
            }
        }
