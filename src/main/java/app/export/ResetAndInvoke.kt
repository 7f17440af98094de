/*
 * When invoked, sets isOpen to false, then calls onConfirm if present; a null onConfirm still
 * clears isOpen.
 */
package app.export

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

class ResetAndInvoke(val onConfirm: (() -> Unit)?, val isOpen: MutableState<Boolean>) : Lambda<Unit>(0), Function0<Unit> {
                override fun invoke() {
                    isOpen.value = false
                    onConfirm?.invoke()
                }
            }
