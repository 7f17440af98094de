package app.bluetooth.permission

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import app.ui.components.ScreenHeader
import com.prinoto.zalmenia.R

@Composable
fun PermissionContent(deniedForGood: Boolean, onEvent: (BluetoothPermissionEvent) -> Unit) {
    Column {
        // The back action sends RequestPermissionEvent. Keying remember on onEvent keeps the same
        // lambda across recompositions until the handler changes.
        ScreenHeader(
            title = stringResource(R.string.location),
            onBack = remember(onEvent) { { onEvent(RequestPermissionEvent) } }
        )

        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(R.drawable.ic_location_off),
                contentDescription = "",
                modifier = Modifier.padding(16.dp),
            )

            Text(
                text = stringResource(R.string.location_permission_title),
                color = MaterialTheme.colors.primary
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = AnnotatedString(stringResource(R.string.location_permission_info)),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                style = MaterialTheme.typography.body2
            )
            Spacer(modifier = Modifier.height(16.dp))

            // Fine and coarse location are requested together, and the user may grant only one of
            // them.
            val permissions = arrayOf(
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
            )

            // This is registered on every composition, outside the button branches, so the launcher
            // already exists when the button calls launch. The granted map is ignored and
            // PermissionResultEvent carries no outcome, so the receiver has to check the
            // permission state itself.
            val launcher = rememberLauncherForActivityResult(
                contract = ActivityResultContracts.RequestMultiplePermissions(),
                onResult = remember<(Map<String, Boolean>) -> Unit>(onEvent) {
                    { onEvent(PermissionResultEvent) }
                }
            )

            // Until the permission is denied for good the system permission dialog is offered.
            // After that Android shows no dialog, so the button opens this app's settings page.
            if (!deniedForGood) {
                Button(onClick = { launcher.launch(permissions) }) {
                    Text(text = stringResource(R.string.grant_permission))
                }
            } else {
                // This is read here because composables such as LocalContext.current cannot be
                // read inside the onClick lambda.
                val context = LocalContext.current
                Button(onClick = {
                    // Opens this app's system settings page so the permission can be granted manually
                    val intent = Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.packageName, null)
                    )
                    ContextCompat.startActivity(context, intent, null)
                }) {
                    Text(text = stringResource(R.string.open_settings))
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}
