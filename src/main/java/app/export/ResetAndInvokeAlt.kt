/*
 * Invoking it clears isOpen first, then runs onDismiss; with a null onDismiss, only isOpen
 * changes.
 */
package app.export

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

class ResetAndInvokeAlt(val onDismiss: (() -> Unit)?, val isOpen: MutableState<Boolean>) : Lambda<Unit>(0), Function0<Unit> {
                override fun invoke() {
                    isOpen.value = false
                    onDismiss?.invoke()
                }
            }
