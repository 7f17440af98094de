/*
 * Declares the composable pieces of the device scan list and its device-click handler; the status
 * row and the click handler take a ScanState.
 */
package ui.device

import androidx.compose.runtime.Composable
import app.bluetooth.DiscoveredDevice
import state.ScanState

@Composable
fun ScanStatusHeader() {
}

@Composable
fun ScanDivider() {
}

@Composable
fun ScanStatusRow(config: ScanState) {
}

@Composable
fun ScanResultHeader() {
}

@Composable
fun PairedHeader() {
}

@Composable
fun ScanProgress() {
}

@Composable
fun ScanFooter() {
}

fun onDeviceClick(config: ScanState, device: DiscoveredDevice) {
}
