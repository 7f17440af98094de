/*
 * Exercises the configuration screen under Robolectric against a file-backed Room database and the
 * app's preference file, with a ConfigurationViewModel wired to the same repositories the app
 * uses. Each test composes the screen through WithViewModel, types into fields found by the label
 * of their row, and clicks buttons by their text. It then checks one of three things: the
 * RaceConfig stored as JSON in preferences, the view model's configState, or the race that Start
 * writes to the database. The start tests capture the id handed to the start callback and poll for
 * it with waitFor, which also drains the main looper. Fields under "More options" are touched only
 * after that button is clicked.
 */
package app.configuration

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.data.entity.Driver
import app.data.entity.RaceConfig
import app.state2.RaceType
import app.state2.ServiceState
import com.google.gson.Gson
import com.prinoto.lapmonitormodule.data.db.ZalmeNiaDatabase
import com.prinoto.lapmonitormodule.ui.configuration.viewmodel.ConfigurationViewModel
import com.prinoto.zalmenia.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zalmenia.repository.ConfigRepository
import zalmenia.repository.EventRepository
import zalmenia.repository.HistoryRepository
import zalmenia.repository.RacerStore

/**
 * Robolectric supplies the Android runtime, so Compose, Room and SharedPreferences all run on the
 * JVM here.
 */
@RunWith(RobolectricTestRunner::class)
class ConfigurationScreenTest {
    /**
     * Hosts the composition. Each test calls setContent once and then drives the composed screen.
     */
    @get:Rule
    val rule = createComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Built without the pilot import callback, so the drivers table starts with only the rows a
     * test inserts.
     */
    private val db = Room.databaseBuilder(context, ZalmeNiaDatabase::class.java, "zalmenia.db").build()
    /**
     * The same preferences instance is passed to the view model and its repositories, so stored()
     * reads exactly what the screen wrote.
     */
    private val prefs = context.getSharedPreferences("lap_monitor_preferences", Context.MODE_PRIVATE)

    // The database stays open: the screen's flows still query it while the rule disposes the screen.

    // as AppComponent's provider 5 builds it
    private fun newViewModel() = ConfigurationViewModel(
        context, Dispatchers.IO, Dispatchers.Main, EventRepository(db.driverDao()),
        ConfigRepository(db.configDao(), prefs), Repositories(context, db, prefs).races,
        HistoryRepository(db.historyDao()), RacerStore(db.racerDao()), prefs
    )

    // the text field in the row of label
    private fun field(label: String): SemanticsNodeInteraction {
        // Scrolls the label into view before reading its bounds, so the row is laid out and its
        // bounds in the root are current.
        val row = rule.onAllNodesWithText(label).onFirst().performScrollTo().fetchSemanticsNode().boundsInRoot
        // Every node that accepts text input, in semantics order.
        val fields = rule.onAllNodes(hasSetTextAction())
        // Picks the first field whose vertical span overlaps the label's row. For example, a label
        // spanning 100..140 and a field spanning 90..150 match, because 90 < 140 and 150 > 100.
        return fields[fields.fetchSemanticsNodes().indexOfFirst { it.boundsInRoot.top < row.bottom && it.boundsInRoot.bottom > row.top }]
    }

    /**
     * The node is scrolled into view before the click, so rows lower on the screen can be reached
     * too.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    /**
     * Parses the configuration JSON that the view model keeps under the
     * edit_configuration_preference key.
     */
    private fun stored(): RaceConfig = Gson().fromJson(
        prefs.getString(context.getString(R.string.edit_configuration_preference), null), RaceConfig::class.java)

    @Test
    fun valuesStayAfterLeavingAndComingBack() {
        // Held in Compose state: setting it to null removes the screen from composition, and
        // assigning a new model composes a fresh screen, as when the user leaves and returns.
        var viewModel by mutableStateOf<ConfigurationViewModel?>(newViewModel())
        rule.setContent { viewModel?.let { WithViewModel(it) { ConfigurationScreen(true, {}, {}) } } }

        // Selects the race type that the expected config records as RaceType.RACE.
        click("Race")
        field("Name").performTextReplacement("Cup")
        // Entered in minutes: 12 min is stored as 12 × 60 × 1000 = 720000 ms.
        field("Race duration (min)").performTextReplacement("12")
        click("More options")
        // Entered in seconds: 12.5 s is stored as 12500f ms.
        field("Target lap time (s)").performTextReplacement("12.5")
        // Lets pending edits settle before the screen is disposed.
        rule.waitForIdle()
        viewModel = null
        // The old screen has to leave composition before the new view model is composed.
        rule.waitForIdle()
        // A new instance has no in-memory state, so anything it shows must come from what was
        // persisted.
        viewModel = newViewModel()
        // Opened again on the new screen so the target lap field can be found.
        click("More options")

        val expected = RaceConfig(name = "Cup", raceType = RaceType.RACE, duration = 720000, targetLapTime = 12500f)
        assertEquals(expected, stored())
        // The reloaded view model holds the same config that was stored, so state survives the
        // round trip through preferences.
        assertEquals(expected, viewModel!!.configState.value)
        // Stored milliseconds are shown back in the field's own units: 720000 as "12" and 12500 as
        // "12.5".
        field("Name").assert(hasText("Cup"))
        field("Race duration (min)").assert(hasText("12"))
        field("Target lap time (s)").assert(hasText("12.5"))
    }

    @Test
    fun startCreatesTheRaceWithTheSelectedListsDriversAndCallsBackWithItsId() {
        // Ann and Bob qualify: they are selected and in list 2. Cid is in another list, and Dan is
        // not selected.
        runBlocking {
            db.driverDao().insert(Driver(name = "Ann", tpId = 7, selected = true, list = 2))
            db.driverDao().insert(Driver(name = "Bob", tpId = 8, selected = true, list = 2))
            db.driverDao().insert(Driver(name = "Cid", tpId = 9, selected = true, list = 1))
            db.driverDao().insert(Driver(name = "Dan", tpId = 10, selected = false, list = 2))
        }
        // commit() writes synchronously, so the view model built next already sees list 2 as the
        // chosen list.
        prefs.edit().putInt(context.getString(R.string.selected_drivers_list_preference), 2).commit()
        var started: Long? = null
        rule.setContent { WithViewModel(newViewModel()) { ConfigurationScreen(true, { started = it }, {}) } }

        // The driver list loads asynchronously. Ann appearing shows the list-2 query has emitted.
        rule.waitFor { rule.onAllNodesWithText("Ann").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Cid").assertDoesNotExist()
        field("Name").performTextReplacement("Heat 1")
        click("Start")
        // The start callback receives the new race id once the race row exists.
        rule.waitFor { started != null }

        // Reads the race back with its configuration and racers, taking the flow's current
        // emission.
        val race = runBlocking { db.driverDao2().observeRaceWithDetails(started!!).first()!! }
        // A freshly started race is stored in the INITIALIZED state.
        assertEquals(ServiceState.INITIALIZED, race.race.state)
        assertEquals(10, race.race.raceUUID!!.size)
        assertEquals("Heat 1", race.configuration.name)
        // Only the two qualifying drivers become racers, each carrying its driver's tpId. Sorting
        // by tpId makes the check independent of row order.
        assertEquals(listOf("Ann" to 7, "Bob" to 8), race.racers.map { it.driver.name to it.racer.tpId }.sortedBy { it.second })
    }

    @Test
    fun anEmptyNumericFieldStoresNullAndTheRaceRunsOnTheDefault() {
        var started: Long? = null
        rule.setContent { WithViewModel(newViewModel()) { ConfigurationScreen(true, { started = it }, {}) } }

        // Typing a value first means the clear below changes a set field rather than one that is
        // already empty.
        field("Race duration (min)").performTextReplacement("12")
        field("Race duration (min)").performTextReplacement("")
        // Clearing the field stores null rather than 0 or an empty value.
        assertNull(stored().duration)
        click("Start")
        rule.waitFor { started != null }

        // With no duration stored, the race comes back with configuredRank 300000, five minutes in
        // milliseconds.
        assertEquals(300000, runBlocking { db.driverDao2().observeRaceWithDetails(started!!).first()!!.configuredRank })
    }

    @Test
    fun pacemakerForecastCountsLapsOfTheDurationInMilliseconds() {
        rule.setContent { WithViewModel(newViewModel()) { ConfigurationScreen(false, {}, {}) } }

        click("More options")
        // The screen has one toggleable node once the options are open; switching it on shows the
        // pacemaker field.
        rule.onNode(isToggleable()).performScrollTo().performClick()
        field("Pacemaker lap time (s)").performTextReplacement("70")

        // 5 min default: ceil(300 s / 70 s) = 5 laps, 5 × 70 s = 5:50
        rule.onNodeWithText("Forecast: 5L 05:50.00").assertExists()
        // Entered as 70 s and stored in milliseconds as 70000f.
        assertEquals(70000f, stored().pacemakerLapTime)
    }
}
