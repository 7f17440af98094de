/*
 * Unregisters a broadcast receiver when the owning DisposableEffect leaves composition, undoing
 * the registration made in BroadcastReceiverEffect.
 */
package app.scanner.ui

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult

class ReceiverDisposable(
    private val context: Context,
    private val receiver: StateChangeReceiver
) : DisposableEffectResult {

    override fun dispose() {
        context.unregisterReceiver(receiver)
    }
}
