/*
 * Drives RaceScreen through Compose on Robolectric over a real RaceViewModel whose repositories
 * share one in-memory Room database. Each test seeds a race through the DAOs, shows the screen,
 * then checks both the UI and the stored rows. race() must run before show(), which waits for
 * Ann's row to load. Status codes are read straight from the lap events: the tests expect 2 after
 * Ignore, 4 after Remove and 1 for a crossing added by Split. The countdown dispatcher is the one
 * RaceRepository receives, so it moves only when a test runs its scheduler.
 */
package app.race.ui

import app.configuration.WithViewModel
import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.data.dao.DriverDao
import app.data.dao.DriverDao2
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
import app.ui.theme.ZalmeNiaTheme
import com.prinoto.lapmonitormodule.data.db.ZalmeNiaDatabase
import com.prinoto.lapmonitormodule.ui.race.viewmodel.RaceViewModel
import com.prinoto.zalmenia.R
import io.socket.client.IO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import java.util.UUID
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import zalmenia.repository.ConfigRepository
import zalmenia.repository.EventRepository
import zalmenia.repository.HistoryRepository
import zalmenia.repository.RaceRepository
import zalmenia.repository.RacerStore

/** The race screen over RaceViewModel as AppComponent builds it: Room database, repositories, RaceRepository. */
@RunWith(RobolectricTestRunner::class)
class RaceScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    private val context: Context = ApplicationProvider.getApplicationContext()

    private val db = Room.inMemoryDatabaseBuilder(context, ZalmeNiaDatabase::class.java).build()
    private val prefs = context.getSharedPreferences("lap_monitor_preferences", Context.MODE_PRIVATE)
    private val share = RaceShare(context, prefs)
    private val socket = SocketManager(context, prefs, IO.socket(context.getString(R.string.live_url)), share)
    /**
     * Handed to RaceRepository and never run on its own; the countdown test advances its scheduler
     * to let the countdown finish.
     */
    private val countdown = StandardTestDispatcher()
    private val sounds = SoundUtils(context, StandardTestDispatcher(), StandardTestDispatcher(), prefs)
    // The flows the screen collects hand their values over on the main thread, as the app's UI dispatcher
    // does: the test's composition would otherwise run on Room's thread.
    private val raceDao = object : DriverDao2 by db.driverDao2() {
        override fun observeRaceWithDetails(taskId: Long) = db.driverDao2().observeRaceWithDetails(taskId).flowOn(Dispatchers.Main)
    }
    private val driverDao = object : DriverDao by db.driverDao() {
        override fun observeById(driverId: UUID) = db.driverDao().observeById(driverId).flowOn(Dispatchers.Main)
    }
    /**
     * The view model and the test read this same RaceRepository, so races.currentRaceFlow shows
     * the race the screen has opened.
     */
    private val races = RaceRepository(context, Dispatchers.IO, countdown, raceDao, prefs, sounds, socket, db.configDao())
    private val viewModel = RaceViewModel(
        context, Dispatchers.IO, races, EventRepository(driverDao), RacerStore(db.racerDao()),
        ConfigRepository(db.configDao(), prefs), HistoryRepository(db.historyDao()), share, socket, prefs
    )
    /**
     * Records which exit RaceScreen took: "new race" from onNewRace or "up" from navigateUp.
     */
    private var left = ""

    // The database stays open: the race engine's coroutines may still write to it once the test is over.

    /** Ann crosses at 1, 31 and 60 s (two laps), Bob at 5 and 17 s (one lap). */
    private fun race(state: ServiceState, config: RaceConfig = RaceConfig(name = "Cup", raceType = RaceType.RACE)) = runBlocking(Dispatchers.IO) {
        val configId = db.configDao().insertAndReturnId(config)
        val raceId = db.driverDao2().insertRace(
            RaceEntity(startTime = System.currentTimeMillis(), state = state, configurationId = configId, lastRacerId = null, lastSeqNumber = null)
        )
        // Bob is inserted before Ann, so a standings order with Ann first comes from the ranking
        // and not from insertion order. Each crossing becomes a LapEvent with status 0 and lap
        // number index + 1.
        for ((name, tpId, crossings) in listOf(Triple("Bob", 8, listOf(5000L, 17000L)), Triple("Ann", 7, listOf(1000L, 31000L, 60000L)))) {
            val driver = Driver(name = name, tpId = tpId, selected = true, list = 1)
            db.driverDao().insert(driver)
            // The racer row links the driver to the race and carries the tpId; its returned id
            // keys that racer's lap events.
            val racerId = db.racerDao().insertRacer(Racer(driver.driverId, raceId, tpId))
            crossings.forEachIndexed { i, t -> db.historyDao().insert(LapEvent(racerId, i + 1, t, 0)) }
        }
        raceId
    }

    private fun show(raceId: Long) {
        // The screen opens with isPopupOpen set, and both of its exits only record a word in left.
        rule.setContent {
            WithViewModel(viewModel) {
                ZalmeNiaTheme { RaceScreen(raceId, isPopupOpen = true, onNewRace = { left = "new race" }, navigateUp = { left = "up" }) }
            }
        }
        // Ann's name appearing shows that the race has loaded from the database before any test
        // step runs.
        waitFor("Ann")
    }

    // The racer's three cards come first: scroll the lap table to the row.
    private fun lapRow(text: String) = rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text)).let { rule.onNodeWithText(text) }

    /**
     * Polls the semantics tree for up to 5000 ms for a node whose text matches exactly; waitUntil
     * throws if none appears.
     */
    private fun waitFor(text: String) = rule.waitUntil(5000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    // A standings row's texts: rank, name, laps, time, then the lap columns
    private fun row(name: String) =
        rule.onNode(hasText(name) and hasClickAction()).fetchSemanticsNode().config[SemanticsProperties.Text].map { it.text }

    /**
     * Reads one snapshot of the race's lap events off the main thread and returns the status of
     * the event at timestamp; first { } throws if no event has that timestamp.
     */
    private fun status(raceId: Long, timestamp: Long) = runBlocking(Dispatchers.IO) {
        db.historyDao().observeLapEventsByRace(raceId).first().first { it.timestamp == timestamp }.status
    }

    // The top bar's edit and share icons: clickable, without text
    private fun icon(index: Int) = rule.onAllNodes(
        hasClickAction() and !hasSetTextAction() and SemanticsMatcher("no text") { SemanticsProperties.Text !in it.config }
    )[index]

    @Test
    fun standingsRankTheRacersAndARacerOpensItsLaps() {
        show(race(ServiceState.STOPPED))
        // Ann has two laps, Bob one: Ann first, though Bob was stored first
        assertEquals(listOf("1", "Ann", "2"), row("Ann").take(3))
        assertEquals(listOf("2", "Bob", "1"), row("Bob").take(3))
        // A race stored as STOPPED shows Finished.
        rule.onNodeWithText("Finished").assertExists()

        // Tapping a standings row selects that racer and opens the table of its crossings.
        rule.onNodeWithText("Bob").performClick()
        // Bob's crossings: the lap at 17 s (12 s long) and his first crossing
        lapRow("0:17").assertExists()
        lapRow("0:05").assertExists()
        // Ann's 31 s crossing is not in Bob's table.
        rule.onNodeWithText("0:31").assertDoesNotExist()
        // The selected racer's driver, looked up by driverId, is Bob.
        assertEquals("Bob", viewModel.selectedRacer.value?.let { r -> runBlocking { db.driverDao().observeById(r.driverId).first().name } })
    }

    @Test
    fun ignoringAndRemovingALapChangeItsStatusAndTheStandings() {
        // STARTED, so the lap actions run on a live race.
        val raceId = race(ServiceState.STARTED)
        show(raceId)
        rule.onNodeWithText("Ann").performClick()

        // Tapping a lap row opens its actions; Ignore stores status 2 on that crossing.
        lapRow("0:31").performClick()
        rule.onNodeWithText("Ignore").performClick()
        rule.waitUntil(5000) { status(raceId, 31000) == 2 }
        // An ignored lap is dimmed and takes no tap: no actions open under it
        lapRow("0:31").performClick()
        rule.onNodeWithText("Ignore").assertDoesNotExist()

        // Remove stores status 4 on the 60 s crossing.
        lapRow("1:00").performClick()
        rule.onNodeWithText("Remove").performClick()
        rule.waitUntil(5000) { status(raceId, 60000) == 4 }

        // Back in the standings neither of Ann's laps counts: Bob, with one lap, now leads
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        waitFor("Bob")
        // Ann's only counted crossing is at 1 s, which gives her 0 laps; Bob's crossings at 5 s
        // and 17 s give him 1.
        rule.waitUntil(5000) { row("Bob").take(3) == listOf("1", "Bob", "1") }
        assertEquals(listOf("2", "Ann", "0"), row("Ann").take(3))
    }

    @Test
    fun splittingALapAddsTheMissedCrossingHalfway() {
        val raceId = race(ServiceState.STOPPED)
        show(raceId)
        rule.onNodeWithText("Ann").performClick()
        lapRow("1:00").performClick()
        // Split on the lap ending at 60 s inserts a crossing with status 1 at (31000 + 60000) / 2
        // = 45500 ms.
        rule.onNodeWithText("Split").performClick()

        // 31 s to 60 s becomes two laps, split at 45.5 s by an inferred crossing
        rule.waitUntil(5000) { runBlocking { db.historyDao().observeLapEventsByRace(raceId).first() }.any { it.timestamp == 45500L && it.status == 1 } }
        // The new crossing shows as 0:45, its time cut to whole seconds.
        lapRow("0:45").assertExists()
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        waitFor("Bob")
        // Counted crossings at 1, 31, 45.5 and 60 s give Ann 3 laps.
        assertEquals(listOf("1", "Ann", "3"), row("Ann").take(3))
    }

    @Test
    fun stopConfirmedEndsTheRace() {
        val raceId = race(ServiceState.STARTED)
        show(raceId)
        // The first tap only opens a confirmation dialog; the race stops when the Stop race button
        // inside that dialog is tapped.
        rule.onNodeWithText("Stop race").performClick()
        rule.onNodeWithText(context.getString(R.string.dialog_description_stop_race)).assertExists()
        rule.onNode(hasText("Stop race") and hasAnyAncestor(isDialog())).performClick()

        // Finished appears once the stored race turns STOPPED with an end time set.
        waitFor("Finished")
        val stored = runBlocking { db.driverDao2().observeRaceWithDetails(raceId).first()!! }
        assertEquals(ServiceState.STOPPED, stored.race.state)
        assertTrue(stored.race.endTime != null)
    }

    @Test
    fun aFinishedRaceGetsANewNameAndInfo() {
        val raceId = race(ServiceState.STOPPED)
        show(raceId)
        // icon(0) is the edit icon; its dialog has two text fields, name first, then info.
        icon(0).performClick()
        val fields = rule.onAllNodes(hasSetTextAction())
        // The name field is cleared before typing so that the stored name becomes exactly Final.
        fields[0].performTextClearance()
        fields[0].performTextInput("Final")
        fields[1].performTextInput("Dry track")
        rule.onNodeWithText("Save").performClick()

        waitFor("Final")
        rule.onNodeWithText("Dry track").assertExists()
        // Both values are read back from the race's stored configuration.
        val config = runBlocking { db.driverDao2().observeRaceWithDetails(raceId).first()!!.configuration }
        assertEquals("Final" to "Dry track", config.name to config.info)
    }

    @Test
    fun shareOpensTheExportOptionsThenAShareIntent() {
        show(race(ServiceState.STOPPED))
        // icon(1) is the share icon; Confirm accepts the export options.
        icon(1).performClick()
        rule.onNodeWithText("Confirm").performClick()

        // Robolectric records the started activity: a chooser that wraps the share intent, whose
        // text holds each racer's name and lap count between bars.
        val chooser = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, "Ann | 2 |" in text && "Bob | 1 |" in text)
    }

    @Test
    fun anOpenedRaceCountsDownOnceThenAsksTheMonitorToStart() {
        // INITIALIZED with a 5000 ms countdown: the screen shows 0:05 and Ready before the
        // countdown runs.
        val raceId = race(ServiceState.INITIALIZED, RaceConfig(name = "Cup", raceType = RaceType.RACE, countdown = 5000))
        show(raceId)
        waitFor("0:05")
        rule.onNodeWithText("Ready").assertExists()
        // It is the race the monitor's packets are for
        rule.waitUntil(5000) { races.currentRaceFlow.value?.raceId == raceId }

        // Runs every pending task on the countdown dispatcher, so the whole countdown completes at
        // once. The race is then stored as STARTING and the screen shows 0:00.
        countdown.scheduler.advanceUntilIdle()
        rule.waitUntil(5000) { runBlocking { db.driverDao2().observeRaceWithDetails(raceId).first()!!.race.state } == ServiceState.STARTING }
        waitFor("0:00")
        rule.onNodeWithText("Ready").assertExists()
    }

    @Test
    fun aRaceCancelledBeforeItRunsGoesBack() {
        // INITIALIZED, so the screen offers Cancel.
        val raceId = race(ServiceState.INITIALIZED)
        show(raceId)
        rule.onNodeWithText("Ready").assertExists()
        rule.onNodeWithText("Cancel").performClick()

        // Cancel called onNewRace.
        assertEquals("new race", left)
        // Soft-deleted: the race no longer comes back
        rule.waitUntil(5000) { runBlocking { db.driverDao2().observeRaceWithDetails(raceId).first() } == null }
    }
}
