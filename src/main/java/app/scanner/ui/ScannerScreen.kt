/*
 * Shows a full-screen flow that picks one screen from the value collected from the view model's f
 * and forwards every screen event and back press to the view model's e. While it is on screen, it
 * registers two broadcast receivers, one for Bluetooth adapter state changes and one for location
 * mode changes. Each broadcast sends PermissionResultEvent to the same e, which may change the
 * collected value and so the screen shown by the when block.
 */
package app.scanner.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.IntentFilter
import android.location.LocationManager
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import app.bluetooth.permission.BluetoothNotSupportScreen
import app.bluetooth.permission.BluetoothPermissionEvent
import app.bluetooth.permission.BluetoothPermissionScreen
import app.bluetooth.permission.BluetoothSupportScreen
import app.bluetooth.permission.LocationPermissionScreen
import app.bluetooth.permission.NavigateUpEvent
import app.location.LocationServicesContent
import app.permission.state.BluetoothNotSupportState
import app.permission.state.BluetoothPermissionState
import app.permission.state.BluetoothSupportState
import app.permission.state.LocationPermissionState
import app.permission.state.LocationServicesState
import no.nordicsemi.ui.scanner.navigation.viewmodel.ScannerNavigationViewModel

@Composable
fun ScannerScreen() {
    val scannerViewModel = hiltViewModel<ScannerNavigationViewModel>()
    // collectAsState makes this composable recompose each time the flow emits a new value.
    val permissionAction = scannerViewModel.f.collectAsState().value

    // The cast throws if the composition's context is a wrapper around an Activity rather than the
    // Activity itself.
    val activity = LocalContext.current as Activity
    // Back presses go to the view model as NavigateUpEvent instead of the default back behaviour.
    BackHandler {
        scannerViewModel.e(NavigateUpEvent)
    }
    // One callback is shared by every screen below, so all their events take the same path.
    val onEvent: (BluetoothPermissionEvent) -> Unit = { event ->
        scannerViewModel.e(event)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.Center
    ) {
        // Shows the screen that matches the current permission state
        when(permissionAction) {
            BluetoothSupportState -> BluetoothSupportScreen(onEvent = onEvent)
            BluetoothNotSupportState -> BluetoothNotSupportScreen(onEvent = onEvent)

            // Both permission screens get a value computed from the activity on each
            // recomposition, and any state not listed leaves the box empty.
            BluetoothPermissionState -> BluetoothPermissionScreen(
                scannerViewModel.c.b(activity),
                onEvent = onEvent
            )
            LocationPermissionState -> LocationPermissionScreen(
                scannerViewModel.c.e(activity),
                onEvent = onEvent
            )
            LocationServicesState -> LocationServicesContent(scannerViewModel.e, onEvent = onEvent)
            else -> {}
        }
    }

    // broadcast receiver for checking bluetooth and location services
    BroadcastReceiverEffect(IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    // Each filter gets its own receiver and registration, and both lead to the same event.
    BroadcastReceiverEffect(IntentFilter(LocationManager.MODE_CHANGED_ACTION))
}

/**
 * Registers a StateChangeReceiver for the filter while this call is in composition and unregisters
 * it when the call leaves.
 */
@SuppressLint("ComposableNaming")
@Composable
fun BroadcastReceiverEffect(filter: IntentFilter) {
    // This is the same view model instance as in ScannerScreen when both calls use the same
    // ViewModelStoreOwner.
    val scannerViewModel = hiltViewModel<ScannerNavigationViewModel>()
    val context = LocalContext.current

    // The effect is keyed on context, so a changed context disposes the old receiver and registers
    // a new one.
    DisposableEffect(context) {
        val receiver = StateChangeReceiver(scannerViewModel)
        context.registerReceiver(receiver, filter)
        // Returned as the effect's result, so its dispose unregisters exactly this receiver.
        ReceiverDisposable(
            context = context,
            receiver = receiver
        )
    }
}
