/*
 * Builds the main screen. checkBleSupport checks for a Bluetooth adapter: if one exists, it shows
 * a scaffold whose top bar comes from showContent and whose body hosts the app's navigation graph;
 * if not, it shows a dialog. showContent reads connection and battery flows from the MainViewModel
 * it is given and redraws the bar's icons each time those flows emit. The view model is obtained
 * once in checkBleSupport and passed down.
 */
package app.ui.main

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.rememberNavController
import app.state2.ConnectionState
import app.export.ConfirmDialog
import app.zalmenia.di.AppNavHost
import com.prinoto.zalmenia.R
import com.prinoto.lapmonitormodule.ui.main.viewmodel.MainViewModel

/**
 * Returns nothing despite its name: the adapter check and the choice of UI both happen during
 * composition, so they run again on every recomposition.
 */
@Composable
fun checkBleSupport() {
    // Remembered so the back stack survives recomposition; it is created even when the dialog
    // branch is taken.
    val navController = rememberNavController()
    // viewModel() returns the instance tied to the nearest ViewModelStoreOwner, so the same one is
    // reused across recompositions.
    val viewModel : MainViewModel = viewModel()

    // Captured here because onDismiss runs outside composition; if the context is not an Activity,
    // the safe cast yields null and nothing is finished.
    val context = LocalContext.current
    // A null adapter means the device has no Bluetooth, which selects the run branch below.
    BluetoothAdapter.getDefaultAdapter()?.let {
        Scaffold(
            topBar = {
                showContent(viewModel)
            },
            content = { padding ->
                Box(
                    modifier = Modifier
                        .padding(padding)
                        .navigationBarsPadding(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The scaffold's padding keeps destinations below the top bar, and
                    // navigationBarsPadding keeps them clear of the system navigation bar.
                    AppNavHost(navController = navController)
                }
            }
        )
    } ?: run {
        // No Bluetooth adapter: the app cannot work, so close the activity on dismiss
        ConfirmDialog(
            messageRes = R.string.dialog_description_ble_not_supported,
            dismissRes = R.string.cancel,
            onDismiss = { (context as? Activity)?.finish() }
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun showContent(viewModel: MainViewModel) {
    // collectAsState subscribes to the flow and recomposes the bar on each new value.
    val connectionState by viewModel.isConnected.collectAsState()
    val batteryLow by viewModel.batteryLow.collectAsState()

    val uriHandler = LocalUriHandler.current
    // Resolved during composition because stringResource cannot be called inside the click lambda.
    val helpUrl = stringResource(R.string.help_url)

    CenterAlignedTopAppBar(
        title = MainContent.content,
        modifier = Modifier.statusBarsPadding(),
        navigationIcon = {
            Icon(
                painter = painterResource(R.drawable.ic_help),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 8.dp)
                    .clickable { uriHandler.openUri(helpUrl) }
            )
        },
        actions = {
            if (connectionState == ConnectionState.CONNECTION_SUCCESS) {
                (if (batteryLow) R.drawable.ic_battery_1_bar else null)?.let { batteryVoltageIndicator ->
                    Icon(
                        painter = painterResource(batteryVoltageIndicator),
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.primaryContainer
                    )
                }

                // Both the battery icon and this gap appear only while connected. For example,
                // connected with batteryLow false shows only the gap and the connected image,
                // while disconnected shows only the disconnected image and the trailing spacer.
                Spacer(modifier = Modifier.width(8.dp))
            }
            Image(
                painter = painterResource(
                    if (connectionState == ConnectionState.CONNECTION_SUCCESS) R.drawable.zalmenia_connected
                    else R.drawable.zalmenia_disconnected
                ),
                contentDescription = null,
                modifier = Modifier.size(30.dp)
            )
            Spacer(modifier = Modifier.width(8.dp))
        }
    )
}
