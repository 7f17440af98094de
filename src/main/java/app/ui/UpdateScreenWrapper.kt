/*
 * Adapts UpdateStatus to a plain no-argument composable by capturing its state, device and
 * callbacks at construction. Each invocation forwards them unchanged.
 */
package app.ui

import androidx.compose.runtime.Composable
import app.bluetooth.DiscoveredDevice

class UpdateScreenWrapper(
    private val state: app.state2.UploadStatus,
    private val device: DiscoveredDevice?,
    private val onDeviceSelected: (DiscoveredDevice) -> Unit,
    private val onRetry: () -> Unit,
    private val onDone: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        app.ui.UpdateStatus(state, device, onDeviceSelected, onRetry, onDone)
    }
}
