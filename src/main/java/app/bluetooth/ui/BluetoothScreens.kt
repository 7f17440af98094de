/*
 * Composable screens that turn the view model's connection state into either a blocking prompt
 * (permission, Bluetooth or location off, no BLE) or the device screen. showHomeScreen is the
 * entry point: it collects lapState, picks one branch per recomposition, and always keeps a
 * Bluetooth state receiver registered while it is composed. Permission prompts hand their action
 * back to showHomeScreen, which either opens app settings or launches the permission request. When
 * that request finishes, the repository recomputes the connection state, which flows back into
 * lapState. showDeviceScreen then works out a headline, a sub-line and an optional action from the
 * scan result and connection state.
 */
package app.bluetooth.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.ContextCompat
import com.prinoto.zalmenia.R
import com.prinoto.lapmonitormodule.ui.home.viewmodel.HomeViewModel
import app.state2.ConnectionState as BluetoothState
import androidx.compose.runtime.LaunchedEffect
import app.bluetooth.DiscoveredDevice
import app.export.ConfirmDialog
import app.scanner.DevicesState
import app.scanner.Loading
import app.scanner.Success

// The name this file reads a device's address by
private fun DiscoveredDevice.address() = address

/**
 * The enable request is sent once each time this branch is entered, not on every recomposition;
 * the Enable button sends it again.
 */
@Composable
fun showBluetoothDisabledDialog(context: Context) {
    // Before Android 12 there is no BLUETOOTH_CONNECT runtime permission, so the check is skipped.
    // On newer versions without the grant, this function emits no UI at all.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
        ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
    ) {
        // Automatically trigger the Bluetooth enable intent
        LaunchedEffect(Unit) {
        context.startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
        }

        // Also show a message dialog
        showMessageDialog(
            messageRes = R.string.dialog_description_bluetooth_disabled,
            buttonRes = R.string.enable,
            onAction = {
                context.startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
            }
        )
    }
}

/**
 * Composes both a ConfirmDialog and the inline message column, and both route their grant action
 * to onActionClick. The caller decides whether that opens app settings or requests permissions.
 */
@Composable
fun showBluetoothPermissionDialog(onActionClick: () -> Unit) {
    ConfirmDialog(
        messageRes = R.string.dialog_description_bluetooth_permission,
        confirmRes = R.string.grant,
        dismissRes = R.string.cancel,
        onConfirm = { onActionClick() }
    )
    showMessageDialog(
        messageRes = R.string.dialog_description_bluetooth_permission,
        buttonRes = R.string.grant,
        onAction = onActionClick
    )
}

/**
 * Nothing is offered to fix this state: the dismiss handler is EmptyAction, and the inline message
 * has no buttonRes, so showMessageDialog draws no button.
 */
@Composable
fun showBleNotSupportedDialog() {
    ConfirmDialog(
        messageRes = R.string.dialog_description_ble_not_supported,
        confirmRes = R.string.confirm,
        dismissRes = R.string.cancel,
        onDismiss = EmptyAction
    )
    showMessageDialog(
        messageRes = R.string.dialog_description_ble_not_supported
    )
}

/**
 * Derives four display values and then lays them out. A Loading scan result overrides every
 * connection state; otherwise the connection state picks the branch. Each branch must assign all
 * four vals, which Kotlin's definite-assignment check enforces at compile time.
 */
@Composable
fun showDeviceScreen(
    viewModel: HomeViewModel,
    state: BluetoothState,
    devices: DevicesState
) {
    // Collected as Compose state, so the device name shown below updates when the selection
    // changes.
    val selectedDevice by viewModel.selectedDevice.collectAsState()
    // Remembered, so it survives recomposition but resets to hidden when this screen leaves
    // composition, for example when a permission prompt replaces it.
    var deviceListVisible by remember { mutableStateOf(false) }

    // Lets the callbacks below change the remembered flag.
    fun setDialogVisible(visible: Boolean) {
        deviceListVisible = visible
    }

    val message: String
    val subMessage: String
    val actionText: String?
    val onAction: (() -> Unit)?

    if (devices.result is Loading) {
        message = stringResource(R.string.searching)
        subMessage = stringResource(R.string.no_device_connected)
        actionText = null
        onAction = null
    } else {
        when (state) {
            // Retry resets through disconnectAndReset, the same call the CONNECTING branch uses
            // for its disconnect button.
            BluetoothState.CONNECTION_FAILED -> {
                // A missing selection or display name leaves an empty headline rather than
                // failing.
                message = selectedDevice?.displayName() ?: ""
                subMessage = stringResource(R.string.connection_failed)
                actionText = stringResource(R.string.retry)
                onAction = {
                    viewModel.disconnectAndReset()
                }
            }

            BluetoothState.CONNECTING -> {
                message = selectedDevice?.displayName() ?: ""
                subMessage = stringResource(R.string.connecting)
                actionText = stringResource(R.string.disconnect)
                onAction = {
                    viewModel.disconnectAndReset()
                }
            }

            // CONNECTED and CONNECTION_SUCCESS render identically, and both disconnect through
            // disconnectDevice rather than disconnectAndReset.
            BluetoothState.CONNECTED -> {
                message = selectedDevice?.displayName() ?: ""
                subMessage = stringResource(R.string.connected)
                actionText = stringResource(R.string.disconnect)
                onAction = {
                    viewModel.disconnectDevice()
                }
            }

            BluetoothState.CONNECTION_SUCCESS -> {
                message = selectedDevice?.displayName() ?: ""
                subMessage = stringResource(R.string.connected)
                actionText = stringResource(R.string.disconnect)
                onAction = {
                    viewModel.disconnectDevice()
                }
            }

            else -> {
                // Covers every state not listed above; the list is null unless the scan result is
                // a Success.
                val deviceList = (devices.result as? Success)?.data
                if (deviceList != null) {
                    // The preference key comes from a string resource, and the lookup returns null
                    // if no address was ever stored.
                    val lastConnectedMac =
                        viewModel.zalmeNiaRepository.sharedPreferences.getString(
                            viewModel.zalmeNiaRepository.context.getString(R.string.last_connected_device_preference), null
                        )

                    // The first discovered device whose address equals the stored one is treated
                    // as the known device.
                    val lastConnectedDevice = deviceList.find { it.address() == lastConnectedMac }

                    message =
                        if (lastConnectedDevice != null) {
                            String.format(
                                stringResource(R.string.known_device_found),
                                lastConnectedDevice.displayName()
                            )
                        } else {
                            // Counts of 0 and 1 both use the singular string: 1 device gives the
                            // singular text with 1, while 3 devices give the plural text with 3.
                            String.format(
                                stringResource(if (deviceList.size <= 1) R.string.number_of_devices_found_singular else R.string.number_of_devices_found_plural),
                                deviceList.size
                            )
                        }

                    subMessage = stringResource(R.string.no_device_connected)
                    actionText = stringResource(R.string.connect)
                    // With a known device in range, Connect selects it directly; otherwise it
                    // opens the device list dialog.
                    onAction = {
                        if (lastConnectedDevice != null) {
                            viewModel.selectDevice(lastConnectedDevice)
                        } else {
                            setDialogVisible(true)
                        }
                    }

                    // The dialog is only composed in this branch. Selecting a device or dismissing
                    // clears the flag first, so it does not reopen when the screen returns here.
                    if (deviceListVisible) {
                        showDeviceListDialog(
                            discoveredDevices = deviceList,
                            onDeviceSelected = { device ->
                                setDialogVisible(false)
                                viewModel.selectDevice(device)
                            },
                            onDismiss = {
                                setDialogVisible(false)
                            }
                        )
                    }
                } else {
                    // When devices are not available but not in a loading state.
                    message = ""
                    // With no Success data, there is no headline, no sub-line and no action.
                    subMessage = ""
                    actionText = null
                    onAction = null
                }
            }
        }
    }

    // Read on each recomposition, so rotating the device resizes the icon: 100 dp in landscape,
    // 150 dp otherwise.
    val configuration = LocalConfiguration.current

    // The main content column
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Display the app icon
        Icon(
            painter = painterResource(id = R.drawable.zalmenia),
            contentDescription = null,
            modifier = Modifier.size(
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 100.dp else 150.dp
            )
        )

        Spacer(modifier = Modifier.height(16.dp))

        // Display the message
        Text(
            text = message,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineMedium
        )

        // Display the sub-message
        Text(
            text = subMessage,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )

        // Display the action button if an action text is provided and devices are available
        val deviceList = (devices.result as? Success)?.data ?: emptyList()
        // The button needs both an action label and a non-empty Success list. For example,
        // CONNECTED with an empty or non-Success scan result shows no Disconnect button.
        AnimatedVisibility(visible = actionText != null && deviceList.isNotEmpty()) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(8.dp))
                // In each branch that sets actionText, onAction is also set, so a visible button
                // is enabled.
                Button(
                    onClick = { onAction?.invoke() },
                    enabled = onAction != null
                ) {
                    Text(actionText ?: "")
                }
            }
        }
    }
}

/**
 * Lists every discovered device in the given order, with no de-duplication. The only button is
 * Cancel, which, like tapping outside, calls onDismiss. Tapping a row calls onDeviceSelected and
 * leaves closing the dialog to the caller.
 */
@Composable
fun showDeviceListDialog(
    discoveredDevices: List<DiscoveredDevice>,
    onDeviceSelected: (DiscoveredDevice) -> Unit,
    onDismiss: () -> Unit
) {
    AlertDialog(
        onDismissRequest = { onDismiss() },
        confirmButton = {
            Button(onClick = { onDismiss() }) {
                Text(text = stringResource(R.string.cancel))
            }
        },
        modifier = Modifier.padding(horizontal = 32.dp),
        title = {
            Text(text = stringResource(R.string.connect))
        },
        text = {
            LazyColumn {
                // A null display name shows an empty but still clickable row.
                items(discoveredDevices) { device ->
                    Text(
                        text = device.displayName() ?: "",
                        modifier = Modifier.clickable { onDeviceSelected(device) }
                    )
                }
            }
        },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    )
}

/**
 * The Enable button opens the system location settings screen; returning from it is not handled
 * here.
 */
@Composable
fun showLocationDisabledDialog(context: Context) {
    showMessageDialog(
        messageRes = R.string.dialog_description_location_disabled,
        buttonRes = R.string.enable,
        onAction = {
            context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
    )
}

/**
 * Same structure as the Bluetooth permission prompt: both the ConfirmDialog confirm and the inline
 * Grant button call onActionClick.
 */
@Composable
fun showLocationPermissionDialog(onActionClick: () -> Unit) {
    ConfirmDialog(
        messageRes = R.string.dialog_description_location_permission,
        confirmRes = R.string.grant,
        dismissRes = R.string.cancel,
        onConfirm = { onActionClick() }
    )
    showMessageDialog(
        messageRes = R.string.dialog_description_location_permission,
        buttonRes = R.string.grant,
        onAction = onActionClick
    )
}

/**
 * Shared full-screen layout for every prompt, and it always uses the Bluetooth-disabled icon,
 * including for location messages. The button appears only when buttonRes is given; with a null
 * onAction it does nothing when tapped.
 */
@Composable
fun showMessageDialog(
    messageRes: Int,
    buttonRes: Int? = null,
    onAction: (() -> Unit)? = null
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_bluetooth_disabled),
            contentDescription = null,
            modifier = Modifier.size(100.dp)
        )

        Spacer(modifier = Modifier.height(8.dp))

        Text(text = stringResource(messageRes))

        if (buttonRes != null) {
            Spacer(modifier = Modifier.height(8.dp))
            Button(onClick = { onAction?.invoke() }) {
                Text(text = stringResource(buttonRes))
            }

        }
    }
}

@Composable
fun showHomeScreen(
    viewModel: HomeViewModel
) {
    val context = LocalContext.current
    // Requires the composition's context to be an Activity itself; any other context type makes
    // this cast throw.
    val activity = context as Activity

    // Recomposes this screen, and so re-picks the branch below, whenever the view model publishes
    // a new state.
    val bluetoothState by viewModel.lapState.collectAsState()

    // The grant results are ignored; the repository re-derives the state instead, and the new
    // state decides what is shown next.
    val permissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            viewModel.zalmeNiaRepository.updateConnectionState()
        }

    // Empty before Android 12, where these runtime permissions do not exist; the launch below is
    // also guarded by the same version check.
    val requiredPermissions =
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> arrayOf(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT
            )

            else -> arrayOf()
        }

    // Fine and coarse location are requested together in one launch.
    val locationPermission = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    when (bluetoothState) {
        BluetoothState.LOCATION_PERMISSION_NEEDED -> {
            showLocationPermissionDialog {
                // When shouldOpenSettings returns true, app settings open instead of a permission
                // request.
                if (viewModel.deviceScanner.shouldOpenSettings(activity)) {
                    viewModel.openAppSettings(context)
                } else {
                    permissionLauncher.launch(locationPermission)
                }
            }
        }

        BluetoothState.BLUETOOTH_PERMISSION_NEEDED -> showBluetoothPermissionDialog {
            if (viewModel.deviceScanner.shouldOpenSettings(activity)) {
                viewModel.openAppSettings(context)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permissionLauncher.launch(requiredPermissions)
            }
        }

        BluetoothState.LOCATION_DISABLED -> showLocationDisabledDialog(context)
        BluetoothState.BLUETOOTH_DISABLED -> showBluetoothDisabledDialog(context)
        BluetoothState.BLUETOOTH_UNAVAILABLE -> showBleNotSupportedDialog()
        else -> {
            // Scan results are only collected while the device screen is the active branch.
            val devicesState by viewModel.devicesState.collectAsState()
            showDeviceScreen(
                viewModel = viewModel,
                state = bluetoothState,
                devices = devicesState
            )
        }
    }

    // Emitted after whichever branch ran, so where it lands depends on the caller's layout.
    Spacer(modifier = Modifier.height(32.dp))

    // Called outside the when, so the receiver stays registered whichever prompt or screen is
    // showing.
    showBluetoothStateReceiver(viewModel, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
}

/**
 * Suppresses the lint rule for composables whose names start in lowercase, matching the other show
 * functions here.
 */
@SuppressLint("ComposableNaming")
@Composable
fun showBluetoothStateReceiver(
    viewModel: HomeViewModel,
    filter: IntentFilter
) {
    val context = LocalContext.current

    // Keyed only on context: a new viewModel or filter passed on recomposition does not
    // re-register. The receiver registered first stays until disposal or a context change.
    DisposableEffect(context) {
        val receiver = BluetoothStateReceiver(viewModel)
        context.registerReceiver(receiver, filter)
        // Unregistering on dispose pairs every registration with exactly one removal, so leaving
        // composition leaves no receiver behind.
        onDispose {
            context.unregisterReceiver(receiver)
        }
    }
}
