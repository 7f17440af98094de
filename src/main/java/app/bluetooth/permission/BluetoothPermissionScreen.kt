/*
 * Renders the Bluetooth permission screen as a stateless composable: a header, an icon, a title
 * and an explanation, then one action button chosen from deniedForGood. No local state is kept,
 * and whether the permissions are denied for good is decided by the caller. The header callback
 * sends RequestPermissionEvent, and a finished system request sends PermissionResultEvent. The
 * settings branch bypasses onEvent and starts the system settings activity directly from the local
 * Context.
 */
package app.bluetooth.permission

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.Button
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import app.ui.components.ScreenHeader
import com.prinoto.zalmenia.R

/**
 * Shows the Bluetooth permission prompt. Until they are denied for good it requests both
 * permissions; after that, when Android shows no prompt, it only offers the app's system settings
 * page. The lint suppression covers BLUETOOTH_SCAN and BLUETOOTH_CONNECT, constants from a newer
 * API level.
 */
@SuppressLint("InlinedApi")
@Composable
fun BluetoothPermissionScreen(
    deniedForGood: Boolean,
    onEvent: (BluetoothPermissionEvent) -> Unit
) {
    Column {
        // The header's lambda sends RequestPermissionEvent instead of launching the request here,
        // so what follows is left to whoever handles onEvent.
        ScreenHeader(stringResource(id = R.string.bluetooth)) { onEvent(RequestPermissionEvent) }
        // fillMaxSize with verticalScroll lets the content scroll when it is taller than the
        // screen, as with large font sizes or in landscape.
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_bluetooth_disabled),
                contentDescription = "",
                modifier = Modifier.padding(16.dp),
            )
            Text(
                text = stringResource(id = R.string.bluetooth_permission_title),
                color = MaterialTheme.colors.primary
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(id = R.string.bluetooth_permission_info),
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body1,
            )
            Spacer(modifier = Modifier.height(16.dp))
            // Both permissions go in one launch, so the system asks for them together and returns
            // a single result map.
            val permissions = arrayOf(
                android.Manifest.permission.BLUETOOTH_SCAN,
                android.Manifest.permission.BLUETOOTH_CONNECT
            )
            // Registered unconditionally during composition so the callback survives
            // recomposition. The result map is discarded: only PermissionResultEvent is sent, so
            // the button shown changes only when a new deniedForGood value is passed in.
            val launcher = rememberLauncherForActivityResult(
                contract = RequestMultiplePermissions(),
                onResult = { onEvent(PermissionResultEvent) }
            )
            val context = LocalContext.current
            // For example, deniedForGood = false shows the grant button, which launches the
            // request; deniedForGood = true shows the settings button, because launching again
            // would show no prompt.
            when {
                !deniedForGood -> {
                    Button(
                        content = PermissionDialogSingletons.grantButtonContent,
                        onClick = {
                            launcher.launch(permissions)
                        }
                    )
                }
                else -> {
                    Button(
                        content = PermissionDialogSingletons.settingsButtonContent,
                        onClick = {
                            val intent =
                                Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts(
                                        "package",
                                        context.packageName,
                                        null
                                    )
                                )
                            ContextCompat.startActivity(context, intent, null)
                        }
                    )
                }
            }

            // The bottom spacer keeps the button clear of the screen edge when scrolled to the
            // end.
            Spacer(modifier = Modifier.height(16.dp))

        }
    }
}
