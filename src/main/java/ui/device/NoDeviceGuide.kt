/*
 * Shows the empty state of the device list: a disabled-Bluetooth image, a title and an info line,
 * plus a location hint and a button that opens the system location settings when locationOff is
 * true. It holds no state of its own; the caller decides locationOff and must recompose it for the
 * hint to appear or vanish.
 */
package ui.device

import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prinoto.zalmenia.R

@Composable
fun NoDeviceGuide(locationOff: Boolean) {
    Column(
        modifier = Modifier
            .padding(vertical = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_bluetooth_disabled),
            contentDescription = "",
            modifier = Modifier.padding(16.dp)
        )

        Text(
            text = stringResource(R.string.no_device_guide_title),
            color = MaterialTheme.colors.onSurface
        )
        Spacer(modifier = Modifier.height(16.dp))

        Text(stringResource(R.string.no_device_guide_info))

        // Spacing differs per branch: with location off the info is followed by 8dp, the hint,
        // 16dp, the button and 8dp; otherwise only by 16dp.
        if (locationOff) {
            Spacer(modifier = Modifier.height(8.dp))

            Text(stringResource(R.string.no_device_guide_location_info))

            Spacer(modifier = Modifier.height(16.dp))

            // The context is read during composition because LocalContext.current can only be read
            // in composable code, not inside the onClick lambda.
            val context = LocalContext.current
            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the context is not an
            // Activity; returning from settings does not refresh locationOff here.
            Button(
                onClick = {
                    // enabling location service
                    val enableLocationIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    enableLocationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(enableLocationIntent)
                }) {
                Text(stringResource(R.string.enable))
            }
            Spacer(modifier = Modifier.height(8.dp))
        } else {
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}
