package settings.ui

import app.configuration.WithViewModel
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performSemanticsAction
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.data.entity.Driver
import app.data.entity.RaceConfig
import app.data.entity.RaceEntity
import app.data.entity.Racer
import app.race.items.RacerDetailsLapsItem
import app.sharing.RaceShare
import app.sharing.SocketManager
import app.sharing.SocketManager.ConnectionState
import app.sharing.SoundUtils
import app.state2.RaceType
import app.state2.ServiceState
import com.prinoto.lapmonitormodule.data.db.ZalmeNiaDatabase
import com.prinoto.lapmonitormodule.ui.settings.viewmodel.SettingsViewModel
import com.prinoto.zalmenia.R
import io.socket.client.IO
import java.net.URL
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration
import pilot.db.PilotImportMigration
import zalmenia.repository.RaceRepository

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    // Effects run on the main thread, as on a device: the socket's own thread sets the live state,
    // and the test's unconfined dispatcher would collect it and recompose on that thread.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>(Dispatchers.Main)

    private val context: Context = ApplicationProvider.getApplicationContext()

    // Built as AppComponent's providers build them (the socket: IO.socket to live_url)
    private val prefs = context.getSharedPreferences("lap_monitor_preferences", Context.MODE_PRIVATE)
    private val share = RaceShare(context, prefs)
    private val manager = SocketManager(context, prefs, IO.socket(context.getString(R.string.live_url)), share)
    /**
     * The view model shares prefs, share and manager with the test, so the test can read their
     * state directly.
     */
    private val viewModel = SettingsViewModel(context, prefs, share, manager)
    /**
     * Null unless a test calls startServer.
     */
    private var server: Process? = null
    /**
     * The number of times the screen's update callback ran.
     */
    private var updates = 0

    @After
    fun stop() {
        // The manager is disconnected before the server goes away.
        manager.disconnect()
        server?.destroy()
    }

    private fun show() {
        rule.setContent {
            WithViewModel(viewModel) { SettingsContent(onClickUpdate = { updates++ }) }
        }
    }

    // The screen's switches, top to bottom (the speech options only while speech is on)
    private val toggles = listOf("Live sharing", "Sound", "Speech", "Announce laps", "Announce driver names", "Announce the leader", "Add unknown cars as drivers")

    /**
     * Picks a switch by its position among all toggleable nodes. Positions follow the toggles list
     * only while speech is on, because turning speech off removes three switches. A label not in
     * the list gives index -1 and fails.
     */
    private fun toggle(label: String) = rule.onAllNodes(isToggleable())[toggles.indexOf(label)]

    // the options' own click (the test window is too narrow for a touch on the last option)
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performSemanticsAction(SemanticsActions.OnClick)

    /**
     * Reads a preference key from string resources, as the screen stores it.
     */
    private fun key(id: Int) = context.getString(id)

    private fun startServer() {
        // Starts the Node script with a relative path, so it needs node on the PATH and the
        // project root as working directory. Stderr is merged into stdout.
        server = ProcessBuilder("node", "stubs/live-server/server.js").redirectErrorStream(true).start()
        // Blocks until the server prints its first line, so requests are not sent before it
        // listens.
        server!!.inputStream.bufferedReader().readLine() // listening
    }

    /**
     * Fetches the server's state over HTTP and returns only its "rooms" object, keyed by room id.
     */
    private fun state(): JSONObject = JSONObject(URL("http://127.0.0.1:3000/state").readText()).getJSONObject("rooms")

    /**
     * Turns live sharing on and waits up to 10 s for a CONNECTED socket with a room id. It then
     * waits for the screen to show the room link and returns the link.
     */
    private fun liveOn(): String {
        toggle("Live sharing").performClick()
        rule.waitUntil(10000) { manager.connectionState.value == ConnectionState.CONNECTED && manager.roomId.value != null }
        // The link is live_url followed directly by the room id.
        val url = context.getString(R.string.live_url) + manager.roomId.value
        rule.waitUntil(5000) { rule.onAllNodes(hasText(url)).fetchSemanticsNodes().isNotEmpty() }
        return url
    }

    @Test
    fun eachSettingIsStoredUnderItsKey() {
        show()
        // Sound defaults to on, so this click stores false.
        toggle("Sound").performScrollTo().performClick()
        // The options are clicked through their semantics action, as the comment above explains.
        click("Arcade start")
        toggle("Announce laps").performScrollTo().performClick()
        toggle("Announce driver names").performScrollTo().performClick()
        toggle("Announce the leader").performScrollTo().performClick()
        // Sets the slider with the SetProgress semantics action. 3f is stored as the speech
        // interval 3.
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).performScrollTo()
            .performSemanticsAction(SemanticsActions.SetProgress) { it(3f) }
        // Choosing mph stores speed unit 1.
        click("mph")
        toggle("Add unknown cars as drivers").performScrollTo().performClick()
        // Speech is switched off last, because that hides the three announce switches and shifts
        // the indices toggle() relies on.
        toggle("Speech").performScrollTo().performClick()
        // Clicking Update calls onClickUpdate once, so updates becomes 1.
        click("Update")

        assertFalse(prefs.getBoolean(key(R.string.sound_preference), true))
        assertEquals(1, prefs.getInt(key(R.string.race_start_sound_preference), 0))
        // The three announce options and speech itself are each stored as false.
        for (k in listOf(R.string.speech_lap_preference, R.string.speech_name_preference, R.string.speech_leader_preference, R.string.speech_preference)) {
            assertFalse(prefs.getBoolean(key(k), true))
        }
        assertEquals(3, prefs.getInt(key(R.string.speech_interval_preference), 1))
        assertEquals(1, prefs.getInt(key(R.string.speed_unit_preference), 0))
        assertTrue(prefs.getBoolean(key(R.string.automatic_driver_detection_preference), false))
        // speech off hides its options
        rule.onNodeWithText("Announce laps").assertDoesNotExist()
        assertEquals(1, updates)
    }

    @Test
    fun liveSharingCarriesTheRaceToTheServer() {
        // Same database setup as the app's, with the PilotImportMigration callback, so the race's
        // tables match.
        val db = Room.inMemoryDatabaseBuilder(context, ZalmeNiaDatabase::class.java).addCallback(PilotImportMigration(context)).build()
        // The race repository uses the same manager as the screen, so race changes go to the live
        // server.
        val races = RaceRepository(
            context, Dispatchers.IO, Dispatchers.Default, db.driverDao2(), prefs,
            SoundUtils(context, StandardTestDispatcher(), StandardTestDispatcher(), prefs), manager, db.configDao()
        )
        startServer()
        show()
        val url = liveOn()
        assertTrue(prefs.getBoolean(key(R.string.live_enabled_preference), false))
        // The room code is stored as an int under the live code key.
        assertEquals(manager.roomId.value, prefs.getInt(key(R.string.live_code_preference), -1))

        // a race started once live sharing is on sends its session
        runBlocking(Dispatchers.IO) {
            val driver = Driver(name = "Ann", tpId = 7, selected = true, list = 1)
            db.driverDao().insert(driver)
            // The config name is checked later in the server's session JSON.
            val configId = db.configDao().insertAndReturnId(RaceConfig(name = "Evening sprint", raceType = RaceType.RACE, duration = 300000))
            val raceId = db.driverDao2().insertRace(
                RaceEntity(startTime = 1_700_000_000_000, state = ServiceState.STARTING, configurationId = configId, lastRacerId = null, lastSeqNumber = null)
            )
            db.racerDao().insertRacer(Racer(driver.driverId, raceId, 7))
            races.loadRace(raceId)
        }
        rule.waitUntil(5000) { races.currentRaceFlow.value != null }
        // Sends STARTED as its ordinal, which is the status the server's room state is expected to
        // hold.
        runBlocking { races.updateRaceStatus(ServiceState.STARTED.ordinal, races.currentRaceFlow.value!!) }
        // A 31000 ms lap for transponder 7. The server stores endTimestamp 1_700_000_000_000 +
        // 31_000 = 1_700_000_031_000.
        manager.addLap(7, RacerDetailsLapsItem(1, 1, 1, 31000, 1_700_000_000_000, 31000, "", 0))

        // Refetches the whole server state on every call, so each read sees the latest data.
        val room = { state().getJSONObject(manager.roomId.value.toString()) }
        // The wait lasts until the room holds exactly one lap and a non-null state.
        rule.waitUntil(10000) { room().optJSONArray("laps")?.length() == 1 && !room().isNull("state") }
        assertEquals(manager.deviceUuid.toString(), room().getString("uuid"))
        assertEquals("Evening sprint", room().getJSONObject("session").getJSONArray("races").getJSONObject(0).getString("name"))
        assertEquals(2, room().getJSONObject("state").getInt("status"))
        val lap = room().getJSONArray("laps").getJSONObject(0)
        assertEquals(listOf(7, 1_700_000_031_000, 1, "normal"), listOf(lap.getInt("transponderId"), lap.getLong("endTimestamp"), lap.getInt("lapId"), lap.getString("kind")))

        // share and copy of the room link
        rule.onNodeWithText(url).performClick()
        // Clicking the link starts a chooser. Its EXTRA_INTENT carries the link as EXTRA_TEXT.
        val chooser = shadowOf(rule.activity).nextStartedActivity
        assertEquals(url, chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT))
        // held past the long-press timeout, which runs on the main thread's clock
        rule.onNodeWithText(url).performTouchInput { down(center) }
        // One second on the main looper's clock passes the long-press timeout, and the long press
        // copies the link.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        rule.onNodeWithText(url).performTouchInput { up() }
        val clipboard = context.getSystemService(ClipboardManager::class.java)!!
        assertEquals(url, clipboard.primaryClip!!.getItemAt(0).text)

        // live off disconnects
        toggle("Live sharing").performClick()
        // The wait lasts until the socket itself reports it is disconnected, not just the
        // manager's state.
        rule.waitUntil(5000) { !manager.socket.connected() }
        // The link is hidden once sharing is off.
        rule.onNodeWithText(url).assertDoesNotExist()
        assertEquals(ConnectionState.DISCONNECTED, manager.connectionState.value)
        assertFalse(prefs.getBoolean(key(R.string.live_enabled_preference), true))
    }

    @Test
    fun serverDropShowsDisconnectedThenRetrying() {
        startServer()
        show()
        liveOn()
        // Synchronized, because the collector adds from Dispatchers.Default threads while the test
        // thread reads.
        val seen = Collections.synchronizedList(ArrayList<ConnectionState>())
        val watch = CoroutineScope(Dispatchers.Default)
        // The StateFlow replays its current value first, so the first entry is CONNECTED.
        watch.launch { manager.connectionState.collect { seen += it } }
        rule.waitUntil(5000) { seen.isNotEmpty() }
        server!!.destroy()
        // waitFor ensures the process has exited before the wait for the error begins.
        server!!.waitFor()

        rule.waitUntil(10000) { rule.onAllNodes(hasText("Connection error, retrying…")).fetchSemanticsNodes().isNotEmpty() }
        watch.cancel()
        // distinct() collapses repeated states from retries, leaving the order of first
        // appearance.
        assertEquals(listOf(ConnectionState.CONNECTED, ConnectionState.DISCONNECTED, ConnectionState.ERROR), seen.distinct())
        // retrying still counts as on; switching it off stops the retries
        toggle("Live sharing").performClick()
        // One click switches it off even while retrying.
        toggle("Live sharing").assertIsOff()
        assertEquals(ConnectionState.DISCONNECTED, manager.connectionState.value)
    }
}
