/*
 * Turns every broadcast it receives into a PermissionResultEvent passed to viewModel.e, ignoring
 * the intent's action and extras.
 */
package app.scanner.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.bluetooth.permission.PermissionResultEvent
import no.nordicsemi.ui.scanner.navigation.viewmodel.ScannerNavigationViewModel

class StateChangeReceiver(
    private val viewModel: ScannerNavigationViewModel
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) = viewModel.e(PermissionResultEvent)
}
