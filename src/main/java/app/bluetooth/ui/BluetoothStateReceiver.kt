package app.bluetooth.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.prinoto.lapmonitormodule.ui.home.viewmodel.HomeViewModel

/** Recomputes the connection state when Bluetooth is turned on or off. */
class BluetoothStateReceiver(private val viewModel: HomeViewModel) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        viewModel.zalmeNiaRepository.updateConnectionState()
    }
}
