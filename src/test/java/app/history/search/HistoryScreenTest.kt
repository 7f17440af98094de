/*
 * Tests the history screen with a HistoryViewModel over a RaceRepository built as in the app,
 * seeding two stopped races before each test. It covers search filtering, opening and deleting a
 * race, and sharing both races, first as text and then as a JSON file, through a chooser intent.
 * It also covers the chart flow: the selection is posted to a local node stub server and the
 * returned page is loaded into WebViewScreen. The activity-backed rule lets started intents and
 * the WebView in its decor view be inspected through Robolectric shadows.
 */
package app.history.search

import app.configuration.WithViewModel
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.core.view.children
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.data.entity.Driver
import app.data.entity.LapEvent
import app.data.entity.RaceConfig
import app.data.entity.RaceEntity
import app.data.entity.Racer
import app.sharing.RaceShare
import app.sharing.SocketManager
import app.sharing.SoundUtils
import app.state2.RaceType
import app.state2.ServiceState
import app.webview.WebViewScreen
import com.prinoto.lapmonitormodule.data.db.ZalmeNiaDatabase
import com.prinoto.lapmonitormodule.ui.history.viewmodel.HistoryViewModel
import com.prinoto.zalmenia.R
import io.socket.client.IO
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pilot.db.PilotImportMigration
import zalmenia.repository.RaceRepository

@RunWith(RobolectricTestRunner::class)
class HistoryScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    private val context: Context = ApplicationProvider.getApplicationContext()

    // Built as AppComponent's providers build them; the sound's prefix loop is never run.
    private val db = Room.databaseBuilder(context, ZalmeNiaDatabase::class.java, "zalmenia.db")
        .addCallback(PilotImportMigration(context)).build()
    private val prefs = context.getSharedPreferences("lap_monitor_preferences", Context.MODE_PRIVATE)
    /**
     * One RaceShare instance is used both by the socket manager and by the view model.
     */
    private val share = RaceShare(context, prefs)
    private val viewModel = HistoryViewModel(
        Dispatchers.IO,
        RaceRepository(
            context, Dispatchers.IO, Dispatchers.Default, db.driverDao2(), prefs,
            SoundUtils(context, StandardTestDispatcher(), StandardTestDispatcher(), prefs),
            SocketManager(context, prefs, IO.socket(context.getString(R.string.live_url)), share), db.configDao()
        ),
        share, prefs
    )
    /**
     * Id of the "Evening sprint" race, set by the seed and compared with what the open callback
     * receives.
     */
    private var sprintId = 0L

    @Before
    fun twoFinishedRaces() {
        runBlocking(Dispatchers.IO) {
            // Ann crosses at 1 s, 31 s and 60 s, giving two laps of 30 s and 29 s.
            sprintId = race("Evening sprint", RaceType.RACE, "Ann", 7, listOf(1000L, 31000L, 60000L))
            // Bob's lap split halfway: a crossing added at 11 s (status 1)
            race("Morning practice", RaceType.PRACTICE, "Bob", 8, listOf(5000L, 17000L), added = 11000L)
        }
    }

    @After
    fun close() = db.close()

    /**
     * Inserts a driver, a 5-minute configuration, a STOPPED race with a fixed start time, and one
     * racer. The racer gets a lap event per crossing, numbered from 1 with status 0. An optional
     * extra crossing follows with the next number and status 1. For Bob that gives sequence 1 at
     * 5000, 2 at 17000 and 3 at 11000 with status 1.
     */
    private suspend fun race(name: String, type: RaceType, driverName: String, tpId: Int, crossings: List<Long>, added: Long? = null): Long {
        val driver = Driver(name = driverName, tpId = tpId, selected = true, list = 1)
        db.driverDao().insert(driver)
        val configId = db.configDao().insertAndReturnId(RaceConfig(name = name, raceType = type, duration = 300000))
        val raceId = db.driverDao2().insertRace(
            RaceEntity(startTime = 1_700_000_000_000, state = ServiceState.STOPPED, configurationId = configId, lastRacerId = null, lastSeqNumber = null)
        )
        val racerId = db.racerDao().insertRacer(Racer(driver.driverId, raceId, tpId))
        crossings.forEachIndexed { i, t -> db.historyDao().insert(LapEvent(racerId, i + 1, t, 0)) }
        added?.let { db.historyDao().insert(LapEvent(racerId, crossings.size + 1, it, 1)) }
        return raceId
    }

    private fun show(content: @Composable () -> Unit) {
        // Polls until the seeded races have loaded before any test interaction.
        rule.setContent { WithViewModel(viewModel, content) }
        rule.waitUntil(5000) { rule.onAllNodes(hasText("Evening sprint")).fetchSemanticsNodes().isNotEmpty() }
    }

    private fun selectBoth() {
        // "Select" turns on selection mode, where each race row shows a toggle; both are checked.
        rule.onNodeWithText("Select").performClick()
        rule.onAllNodes(isToggleable()).apply { get(0).performClick(); get(1).performClick() }
    }

    // The chart and share icons: clickable, without text or description
    private fun actionIcon(index: Int) = rule.onAllNodes(
        hasClickAction() and !hasSetTextAction() and !isToggleable() and
            SemanticsMatcher("no text") { SemanticsProperties.Text !in it.config }
    )[index]

    private fun sharedIntent(): Intent {
        // The screen shares through a chooser, so the next started activity must be ACTION_CHOOSER
        // wrapping the real intent.
        val chooser = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
    }

    @Test
    fun listSearchOpenAndDelete() {
        val opened = ArrayList<Long>()
        show { HistoryScreen(onClickRace = { opened += it }, onClickWebView = {}) }
        rule.onNodeWithText("Morning practice").assertExists()

        rule.onNodeWithText("Search by name, date or driver").assertExists()
        val search = rule.onNode(hasSetTextAction())
        // Search ignores case: "SPRINT" keeps only "Evening sprint".
        search.performTextInput("SPRINT")
        rule.onNodeWithText("Morning practice").assertDoesNotExist()
        search.performTextClearance()
        // Search also matches driver names: "bob" keeps only Bob's race.
        search.performTextInput("bob")
        rule.onNodeWithText("Evening sprint").assertDoesNotExist()
        rule.onNodeWithText("Morning practice").assertExists()
        search.performTextClearance()

        rule.onNodeWithText("Evening sprint").performClick()
        // Clicking a row passes that race's id to onClickRace.
        assertEquals(listOf(sprintId), opened)

        rule.onNode(hasContentDescription("Delete") and hasParent(hasText("Evening sprint"))).performClick()
        // Confirms the deletion in the dialog opened by the row's delete icon.
        rule.onNodeWithText("Delete").performClick()
        rule.waitUntil(5000) { rule.onAllNodes(hasText("Evening sprint")).fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Morning practice").assertExists()
        // The deleted race drops out of the active races, leaving one.
        assertEquals(1, runBlocking { db.driverDao2().observeActiveRaces().first().size })
    }

    @Test
    fun bothSharedAsTextThenAsJsonFile() {
        show { HistoryScreen(onClickRace = {}, onClickWebView = {}) }
        selectBoth()

        actionIcon(1).performClick()
        // Confirming with the dialog's current choices shares the races as plain text.
        rule.onNodeWithText("Confirm").performClick()
        val text = sharedIntent().getStringExtra(Intent.EXTRA_TEXT)!!
        // Ann's laps of 30 s and 29 s give 2 laps and a best of 29.00. Bob's added crossing at 11
        // s splits 5→17 s into two 6 s laps, so his best is 6.00.
        assertTrue(text, "Ann | 2 | 1:00.00 | 29.00" in text && "Bob | 2 | 0:12.00 | 6.00" in text)

        // The second share picks JSON and File, the same choices SharedUiTest expects to be stored
        // as index 1.
        actionIcon(1).performClick()
        rule.onNodeWithText("JSON").performClick()
        rule.onNodeWithText("File").performClick()
        rule.onNodeWithText("Confirm").performClick()
        val sent = sharedIntent()
        assertEquals("application/json", sent.type)
        // The file is shared as a content URI whose last path segment names the file under
        // filesDir.
        val uri = sent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.prinoto.zalmenia.provider", uri.authority)
        val races = JSONObject(File(context.filesDir, uri.lastPathSegment!!).readText()).getJSONArray("races")
        val names = (0 until races.length()).map { races.getJSONObject(it).getString("name") }
        assertEquals(setOf("Evening sprint", "Morning practice"), names.toSet())
        val bobsLaps = races.getJSONObject(names.indexOf("Morning practice")).getJSONArray("drivers").getJSONObject(0).getJSONArray("laps")
        val kinds = (0 until bobsLaps.length()).associate { bobsLaps.getJSONObject(it).let { lap -> lap.getInt("lapId") to lap.getString("kind") } }
        // Bob's status-1 crossing, stored as sequence 3, is exported as an "inferred" lap; the
        // other two are "normal".
        assertEquals(mapOf(1 to "normal", 2 to "normal", 3 to "inferred"), kinds)
    }

    @Test
    fun chartOfBothRacesIsTheServersPage() {
        // Needs node on the PATH and the stub script relative to the working directory. Its output
        // is merged so a single reader sees the whole log.
        val server = ProcessBuilder("node", "stubs/chart-server/server.js").redirectErrorStream(true).start()
        try {
            val log = server.inputStream.bufferedReader()
            log.readLine() // listening
            // The route decodes its argument, as the navigation does
            var chart by mutableStateOf<String?>(null)
            // While chart is null the history list is shown; once onClickWebView delivers the
            // data, WebViewScreen replaces it.
            show {
                val json = chart
                if (json == null) HistoryScreen(onClickRace = {}, onClickWebView = { chart = Uri.decode(it) }) else WebViewScreen(json)
            }
            selectBoth()
            // The chart icon posts the two selected races and passes the result to onClickWebView.
            actionIcon(0).performClick()

            // Polls until a WebView under the activity's decor view has loaded data with a base
            // URL.
            rule.waitUntil(10000) { webView(rule.activity.window.decorView)?.let { shadowOf(it).lastLoadDataWithBaseURL } != null }
            val page = shadowOf(webView(rule.activity.window.decorView)).lastLoadDataWithBaseURL
            // The page is loaded against the chart_url base and contains the race count, both race
            // names and both drivers.
            assertEquals(context.getString(R.string.chart_url), page.baseUrl)
            assertTrue(page.data, listOf("Races (2)", "Evening sprint", "Morning practice", "Ann", "Bob").all { it in page.data })
            rule.waitForIdle()
            server.toHandle().destroy() // Process.destroy would close the log
            // one POST for the selection, though the screen recomposed when the answer came
            assertEquals(1, log.readLines().count { it.startsWith("POST") })
        } finally {
            // Stops the server even when an assertion above fails.
            server.destroy()
        }
    }

    /**
     * Depth-first search through the view tree, returning the first WebView found or null.
     */
    private fun webView(view: View): WebView? =
        view as? WebView ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { webView(it) }
}
