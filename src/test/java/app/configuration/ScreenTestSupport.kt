/*
 * Provides helpers shared by the screen tests. One grants Bluetooth under Robolectric's shadows.
 * Another waits while draining the main looper. WithViewModel hands a prebuilt view model to
 * whatever the screen looks up from its view model store owner. Repositories wires the
 * repositories over a given database and preferences. DriversScreenTest takes both race and
 * monitor repositories from one Repositories instance, so both view models share them.
 */
package app.configuration

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.content.SharedPreferences
import android.os.Looper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import app.ble.BleServiceStarter
import app.bluetooth.BluetoothDataSource
import app.bluetooth.BluetoothHelper
import app.sharing.RaceShare
import app.sharing.SocketManager
import app.sharing.SoundUtils
import com.prinoto.lapmonitormodule.data.db.ZalmeNiaDatabase
import com.prinoto.zalmenia.R
import io.socket.client.IO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.test.StandardTestDispatcher
import org.robolectric.Shadows.shadowOf
import zalmenia.repository.ConfigRepository
import zalmenia.repository.EventRepository
import zalmenia.repository.HistoryRepository
import zalmenia.repository.RaceRepository
import zalmenia.repository.RacerStore
import zalmenia.repository.ZalmeNiaRepository

/** Bluetooth as the app needs it under the shadows: both permissions granted, LE offered, the adapter on. */
fun bluetoothOn(context: Application, adapter: BluetoothAdapter) {
    shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
    shadowOf(adapter).setEnabled(true)
}

/** Waits, running the main looper too: the view models call back and write through it. */
fun ComposeContentTestRule.waitFor(condition: () -> Boolean) =
    waitUntil(5000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

/** Gives the screen's hiltViewModel() the given model: a fresh store, as a new back-stack entry's, holding it. */
@Composable
fun WithViewModel(viewModel: ViewModel, content: @Composable () -> Unit) {
    // Each call makes its own store, so view models from an earlier composition are never reused.
    val owner = object : ViewModelStoreOwner {
        override val viewModelStore = ViewModelStore()
    }
    // The factory ignores the class and returns the given instance. The get call places it in the
    // owner's store under its class's default key, so a later lookup for that class in this store
    // finds it instead of building one.
    ViewModelProvider(owner, object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = viewModel as T
    })[viewModel::class.java]
    // Content composed below sees this owner, so view model lookups inside the screen resolve
    // against the store filled above.
    CompositionLocalProvider(LocalViewModelStoreOwner provides owner, content = content)
}

/** The repositories as AppComponent's providers 8, 13 and 16-19 build them. */
class Repositories(context: Context, db: ZalmeNiaDatabase, prefs: SharedPreferences) {
    /**
     * Coroutines dispatched to these test dispatchers run only when their scheduler is advanced,
     * which nothing here does.
     */
    val sounds = SoundUtils(context, StandardTestDispatcher(), StandardTestDispatcher(), prefs)
    /**
     * IO.socket only builds the client; it opens no connection until connect is called.
     */
    private val socket = SocketManager(context, prefs, IO.socket(context.getString(R.string.live_url)), RaceShare(context, prefs))
    /**
     * A single RaceRepository serves the configuration screen directly and the monitor below.
     */
    val races = RaceRepository(context, Dispatchers.IO, Dispatchers.Default, db.driverDao2(), prefs, sounds, socket, db.configDao())
    /**
     * Lazy, so tests that use only races and sounds never build the BLE starter or the Bluetooth
     * helper.
     */
    val monitor by lazy {
        ZalmeNiaRepository(
            context, Dispatchers.IO, Dispatchers.IO, BleServiceStarter(context), HistoryRepository(db.historyDao()),
            RacerStore(db.racerDao()), EventRepository(db.driverDao()), races, ConfigRepository(db.configDao(), prefs),
            sounds, prefs, BluetoothHelper(context, BluetoothDataSource(context)), socket
        )
    }
}
