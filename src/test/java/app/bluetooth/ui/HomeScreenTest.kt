/*
 * Drives the Compose HomeScreen under Robolectric with an in-memory Room database, real
 * repositories and a StandInLapMonitor installed on the shadow Bluetooth adapter. Each test sets
 * permissions and adapter state, calls show() once, then polls with until(), which steps the
 * paused main looper while the IO and executor dispatchers run on real threads. Robolectric only
 * records a started service, so after the panel's Connect a test calls runService() to build
 * ZalmeNiaService from the recorded intent and give it the test's repository and socket. Every
 * field is created anew for each test instance, so tests share no database, ViewModel or
 * repository.
 */
package app.bluetooth.ui

import app.configuration.WithViewModel
import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.isDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.ble.BleServiceStarter
import app.bluetooth.BluetoothDataSource
import app.bluetooth.BluetoothHelper
import app.data.entity.RaceConfig
import app.data.entity.RaceEntity
import app.scanner.BluetoothStateMonitor
import app.scanner.ScannerRepository
import app.sharing.RaceShare
import app.sharing.SocketManager
import app.sharing.SoundUtils
import app.state2.RaceType
import app.state2.ServiceState
import com.prinoto.lapmonitormodule.data.db.ZalmeNiaDatabase
import com.prinoto.lapmonitormodule.repository.ZalmeNiaService
import com.prinoto.lapmonitormodule.ui.home.viewmodel.HomeViewModel
import com.prinoto.zalmenia.R
import io.socket.client.IO
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import lapmonitor.StandInLapMonitor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import zalmenia.repository.ConfigRepository
import zalmenia.repository.EventRepository
import zalmenia.repository.HistoryRepository
import zalmenia.repository.RaceRepository
import zalmenia.repository.RacerStore
import zalmenia.repository.ZalmeNiaRepository
import java.time.Duration
import java.util.concurrent.Executors

/** HomeScreen with HomeViewModel built as AppComponent builds it, against the stand-in lap monitor. */
// A phone-sized screen: Robolectric's default 320x470dp puts the panel's button under the menu.
@Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    /**
     * Gives each test a fresh ComponentActivity; show() sets its content, and rule.activity is
     * what the tests shadow to check permission requests, started activities and finishing.
     */
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()
    private val context: Application = ApplicationProvider.getApplicationContext()

    /**
     * The shadow adapter: init enables it, and the Bluetooth-off test turns it off and back on.
     */
    private val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    /**
     * The same SharedPreferences instance goes to every component below, so the remembered-device
     * test's commit is visible to all of them.
     */
    private val prefs = context.getSharedPreferences("lap_monitor_preferences", Context.MODE_PRIVATE)
    /**
     * In-memory, so nothing outlives the test instance; every DAO below comes from this one
     * database.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, ZalmeNiaDatabase::class.java).build()
    /**
     * Each StandardTestDispatcher gets its own scheduler that nothing here advances, so work
     * SoundUtils dispatches onto them stays queued.
     */
    private val sounds = SoundUtils(context, StandardTestDispatcher(), StandardTestDispatcher(), prefs)
    /**
     * IO.socket only builds the socket.io client for the live_url resource; it does not connect by
     * itself.
     */
    private val socket = SocketManager(context, prefs, IO.socket(context.getString(R.string.live_url)), RaceShare(context, prefs))
    /**
     * Built eagerly so tests can insert and load a race before show(); this same instance goes to
     * the repository and to the ViewModel.
     */
    private val races = RaceRepository(context, Dispatchers.IO, Dispatchers.Default, db.driverDao2(), prefs, sounds, socket, db.configDao())
    /**
     * Being lazy, it is first built in show(), after init has reported BLE, enabled the adapter
     * and installed the monitor.
     */
    private val repository by lazy {
        ZalmeNiaRepository(
            context, Dispatchers.IO, Executors.newSingleThreadExecutor().asCoroutineDispatcher(), BleServiceStarter(context),
            HistoryRepository(db.historyDao()), RacerStore(db.racerDao()), EventRepository(db.driverDao()), races,
            ConfigRepository(db.configDao(), prefs), sounds, prefs, BluetoothHelper(context, BluetoothDataSource(context)), socket
        )
    }
    /**
     * The remembered-monitor test saves this same address as the last connected device.
     */
    private val monitor = StandInLapMonitor(adapter.getRemoteDevice("C0:FF:EE:00:00:01"))
    /**
     * Race ids passed to HomeScreen's second callback, the one the Resume race button calls.
     */
    private val resumed = ArrayList<Long>()

    /**
     * Runs before any test body, so every test starts with BLE reported, the adapter on and the
     * monitor installed; a test that needs Bluetooth off changes this afterwards.
     */
    init {
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(adapter).setEnabled(true)
        monitor.install(adapter)
    }

    // The database stays open: the race engine's coroutines may still write to it once the test is over.

    private fun grant() = shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)

    /**
     * Uses Main by default; the close test passes a StandardTestDispatcher so it controls when
     * queued ViewModel work runs. Only the second of HomeScreen's five callbacks is recorded.
     */
    private fun show(dispatcher: CoroutineDispatcher = Dispatchers.Main): HomeViewModel {
        // A second BluetoothHelper, separate from the one inside the repository, with both
        // wrapping new BluetoothDataSource objects on the same context.
        val helper = BluetoothHelper(context, BluetoothDataSource(context))
        val viewModel = HomeViewModel(
            dispatcher, helper, repository,
            ScannerRepository(helper, BluetoothDataSource(context), BluetoothStateMonitor(adapter)), races, sounds, socket
        )
        // A compose rule allows setContent only once, so each test calls show() at most once.
        rule.setContent {
            WithViewModel(viewModel) {
                HomeScreen({}, { resumed += it }, {}, {}, {})
            }
        }
        return viewModel
    }

    /**
     * Polls for up to 30 s of wall time. Each round advances the main looper by 100 ms so delayed
     * main-thread work fires, lets Compose settle, and sleeps 10 ms so background threads can
     * progress. On timeout the message lists the on-screen texts and the connection state.
     */
    private fun until(test: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!test()) {
            check(System.currentTimeMillis() < end) { "timed out on " + texts() + " " + repository.connectionState.value }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            rule.waitForIdle()
            Thread.sleep(10)
        }
    }

    /**
     * The text lists of every text-bearing semantics node, used only in the timeout message.
     */
    private fun texts() = rule.onAllNodes(SemanticsMatcher("text") { SemanticsProperties.Text in it.config }).fetchSemanticsNodes().map { it.config[SemanticsProperties.Text] }

    /**
     * Unlike assertExists, this does not throw when nothing matches, so until() can poll it.
     */
    private fun shown(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    /** Runs the service the panel's Connect started, up to the ready link. */
    private fun runService() {
        // nextStartedService removes and returns the intent the panel passed to startService,
        // which Robolectric recorded without running the service.
        val controller = Robolectric.buildService(ZalmeNiaService::class.java, shadowOf(context).nextStartedService)
        controller.create() // the application's AppComponent injects the service; the test's graph replaces it
        // Set after create() and before startCommand, so the command is handled with the test's
        // repository and socket.
        controller.get().zalmeNiaRepository = repository
        controller.get().socketManager = socket
        // flags 0, startId 1.
        controller.startCommand(0, 1)
        until { shown("Connected") }
    }

    /**
     * Without permissions the panel shows the permission text, Grant requests BLUETOOTH_SCAN and
     * BLUETOOTH_CONNECT together, and a granted result moves it on to a scan that finds the one
     * installed monitor.
     */
    @Test
    fun withoutTheBluetoothPermissionThePanelAsksAndGrantedMovesOn() {
        show()
        assertTrue(shown(context.getString(R.string.dialog_description_bluetooth_permission)))
        rule.onAllNodes(hasText("Grant"))[0].performClick()
        val request = shadowOf(rule.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT), request.requestedPermissions.toList())
        // Robolectric grants nothing on request, so the permissions are set before the result is
        // delivered, and checks made in the callback see them as granted.
        grant()
        // Delivered by hand, with one granted result for each of the two requested permissions.
        rule.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_GRANTED })
        until { shown("1 lap monitor found") }
        assertTrue(!shown(context.getString(R.string.dialog_description_bluetooth_permission)))
    }

    /**
     * Showing the prompt launches ACTION_REQUEST_ENABLE by itself, Enable launches it a second
     * time, and nothing further is launched until the adapter reports on.
     */
    @Test
    fun bluetoothOffShowsTheEnablePromptOnceUntilItIsOn() {
        grant()
        shadowOf(adapter).setEnabled(false)
        show()
        rule.onNodeWithText(context.getString(R.string.dialog_description_bluetooth_disabled)).assertExists()
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(rule.activity).nextStartedActivity.action)
        rule.onNodeWithText("Enable").performClick()
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(rule.activity).nextStartedActivity.action)
        // Each nextStartedActivity call takes one intent off the queue, so null here means no
        // third request was made.
        assertNull(shadowOf(rule.activity).nextStartedActivity)
        // Turned on: the receiver moves the panel on to the scan
        shadowOf(adapter).setEnabled(true)
        // Sent with no extras, at a point where the shadow adapter already reports enabled.
        context.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED))
        until { shown("1 lap monitor found") }
    }

    /**
     * Connect opens the device list, picking LapMonitor starts the service, runService brings the
     * link up, and once Race is visible Disconnect returns the panel to the scan and leaves
     * gattClient null.
     */
    @Test
    fun theFoundMonitorConnectsAndDisconnects() {
        grant()
        show()
        until { shown("1 lap monitor found") }
        rule.onNodeWithText("Connect").performClick()
        rule.onNodeWithText("LapMonitor").performClick()
        runService()
        rule.onNodeWithText("LapMonitor").assertExists()
        // Checks isDisplayed rather than existence, so Race must actually be visible in the
        // connected panel.
        until { rule.onNodeWithText("Race").isDisplayed() }
        rule.onNodeWithText("Disconnect").performClick()
        until { shown("1 lap monitor found") }
        assertNull(repository.gattClient)
    }

    /**
     * With the monitor's address saved as last connected, the scan labels it as known and Connect
     * starts the service with no device list. A STARTED race loaded beforehand then offers Resume
     * race, whose callback receives that race's id.
     */
    @Test
    fun aRememberedMonitorConnectsDirectlyAndARunningRaceOffersResume() {
        grant()
        // commit() writes synchronously, so the address is stored before the ViewModel is built.
        prefs.edit().putString(context.getString(R.string.last_connected_device_preference), "C0:FF:EE:00:00:01").commit()
        // The DAO calls run inside runBlocking because the race id must exist before loadRace.
        val raceId = runBlocking {
            val configId = db.configDao().insertAndReturnId(RaceConfig(raceType = RaceType.RACE))
            db.driverDao2().insertRace(RaceEntity(state = ServiceState.STARTED, configurationId = configId, lastRacerId = null, lastSeqNumber = null))
        }
        races.loadRace(raceId)
        show()
        until { shown("Known lap monitor found: LapMonitor") }
        rule.onNodeWithText("Connect").performClick()
        runService()
        until { shown("Resume race") }
        rule.onNodeWithText("Resume race").performClick()
        // Exactly one resume, with this race's id.
        assertEquals(listOf(raceId), resumed)
    }

    /**
     * With a STARTED race loaded and the monitor connected, the test clicks the only clickable
     * node without text, then Close. It checks that the activity finishes, the race gets an
     * endTime, gattClient is null and a service stop is recorded.
     */
    @Test
    fun closeSavesDisconnectsStopsTheServiceAndFinishes() {
        grant()
        val raceId = runBlocking {
            val configId = db.configDao().insertAndReturnId(RaceConfig(raceType = RaceType.RACE))
            db.driverDao2().insertRace(RaceEntity(state = ServiceState.STARTED, configurationId = configId, lastRacerId = null, lastSeqNumber = null))
        }
        races.loadRace(raceId)
        // Work the ViewModel dispatches here waits for this scheduler, so the save runs only when
        // the test advances it below.
        val pending = StandardTestDispatcher()
        val viewModel = show(pending)
        // Also waits until loadRace has published the race, so Close acts on a current race.
        until { shown("1 lap monitor found") && races.currentRaceFlow.value != null }
        rule.onNodeWithText("Connect").performClick()
        rule.onNodeWithText("LapMonitor").performClick()
        runService()
        rule.onNode(hasClickAction() and SemanticsMatcher("no text") { SemanticsProperties.Text !in it.config }).performClick()
        rule.onNodeWithText("Close").performClick()
        until { rule.activity.isFinishing }
        // The finished activity clears its view model before the save has run
        viewModel.viewModelScope.cancel()
        // Runs what was queued on the pending dispatcher after the scope was cancelled; the
        // endTime check below then shows the save still completes.
        pending.scheduler.advanceUntilIdle()
        // Reads the race flow's first emission until the race has an endTime; the !! relies on the
        // row inserted at the start of the test.
        until { runBlocking { races.getRaceFlow(raceId).first()!!.race.endTime } != null }
        assertNull(repository.gattClient)
        // Non-null only if the context was asked to stop a service.
        assertNotNull(shadowOf(context).nextStoppedService)
    }
}
