package app.export

import h0.x0_2
import kotlin.jvm.internal.Lambda

class ResetAndInvokeAlt(val onDismiss: (() -> Unit)?, val isOpen: x0_2<Boolean>) : Lambda<Unit>(0), Function0<Unit> {
                override fun invoke() {
                    // Clears isOpen first, so it is reset even when onDismiss is null.
                    isOpen.value = false
                    onDismiss?.invoke()
                }
            }
