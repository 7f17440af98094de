/*
 * Drives the drivers screen with a DriversViewModel built from a shared Repositories instance over
 * a file database and the app's preferences. Drivers are added and edited through a dialog whose
 * text fields are found by position. The tests poll the database with waitFor until each write
 * lands, then check the rows. The list chosen on this screen is stored in preferences, and a
 * ConfigurationViewModel reading those preferences shows only that list's active drivers. The scan
 * test feeds a lap event into the monitor and expects it to fill the car id field.
 */
package app.drivers.ui

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.configuration.ConfigurationScreen
import app.configuration.Repositories
import app.configuration.WithViewModel
import app.configuration.waitFor
import app.data.entity.Driver
import app.state2.ConnectionState
import com.prinoto.lapmonitormodule.data.db.ZalmeNiaDatabase
import com.prinoto.lapmonitormodule.ui.configuration.viewmodel.ConfigurationViewModel
import com.prinoto.lapmonitormodule.ui.drivers.viewmodel.DriversViewModel
import com.prinoto.zalmenia.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zalmenia.repository.ConfigRepository
import zalmenia.repository.EventRepository
import zalmenia.repository.HistoryRepository
import zalmenia.repository.RacerStore

@RunWith(RobolectricTestRunner::class)
class DriversScreenTest {
    @get:Rule
    val rule = createComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    private val db = Room.databaseBuilder(context, ZalmeNiaDatabase::class.java, "zalmenia.db").build()
    private val prefs = context.getSharedPreferences("lap_monitor_preferences", Context.MODE_PRIVATE)
    /**
     * One instance, so the monitor and sounds given to DriversViewModel are the same objects the
     * test later drives.
     */
    private val repositories = Repositories(context, db, prefs)

    // as AppComponent's provider 6 builds it
    private val viewModel = DriversViewModel(
        context, Dispatchers.IO, EventRepository(db.driverDao()), repositories.monitor, repositories.sounds, prefs
    )

    // The database stays open: the screen's flows still query it while the rule disposes the screen.

    private fun drivers() = runBlocking { db.driverDao().observeAll().first() }

    /**
     * Text fields inside the open dialog: index 0 is the name and index 1 the car id, as every
     * test here uses them.
     */
    private fun editorField(index: Int) = rule.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))[index]

    private fun add(name: String, carId: String) {
        // The single Button-role node outside any dialog opens the editor. onNode fails if more
        // than one node matches.
        rule.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and !hasAnyAncestor(isDialog()))
            .performClick()
        editorField(0).performTextReplacement(name)
        editorField(1).performTextReplacement(carId)
        // Confirms the dialog, which hands both fields to the view model to store.
        rule.onNodeWithText("OK").performClick()
    }

    @Test
    fun driversAreAddedEditedMarkedInactiveAndDeletedInTheChosenList() {
        rule.setContent { WithViewModel(viewModel) { DriversScreen() } }

        // Opens the list menu and picks List 2, which is written to preferences at once, as the
        // next assertion checks.
        rule.onNodeWithText("All lists").performClick()
        rule.onNode(hasText("List 2") and hasAnyAncestor(isPopup())).performClick()
        assertEquals(2, prefs.getInt(context.getString(R.string.selected_drivers_list_preference), 0))
        add("Ann", "7")
        add("Bob", "8")
        // Both inserts run asynchronously, so the test polls until two rows exist.
        rule.waitFor { drivers().size == 2 }
        // Clicking the name row opens the editor for that driver, whose fields are then replaced.
        rule.onNode(hasText("Ann") and hasClickAction()).performClick()
        editorField(0).performTextReplacement("Anna")
        editorField(1).performTextReplacement("17")
        rule.onNodeWithText("OK").performClick()
        rule.waitFor { drivers().any { it.name == "Anna" } }
        // The switch inside Bob's row. Turning it off stores selected = false without removing the
        // row.
        rule.onNode(isToggleable() and hasParent(hasText("Bob"))).performClick()
        rule.waitFor { drivers().any { it.name == "Bob" && !it.selected } }
        // The delete icon is matched by its content description and the row it sits in. A
        // confirmation naming the driver follows.
        rule.onNode(hasContentDescription("Delete") and hasParent(hasText("Bob"))).performClick()
        rule.onNodeWithText("Delete Bob?").assertExists()
        // onNodeWithText matches text only, so this hits the confirm button and not the icon
        // described as "Delete".
        rule.onNodeWithText("Delete").performClick()
        rule.waitFor { drivers().size == 1 }

        val anna = drivers().single()
        // Editing changed the name and car id but kept list 2 and the selected flag.
        assertEquals(listOf("Anna", "17", "2", "true"), listOf(anna.name, "${anna.tpId}", "${anna.list}", "${anna.selected}"))
        val bob = runBlocking { db.driverDao().observeAll().first() + db.driverDao().observeSelectedByList(2).first() }
        // After the delete, the all-drivers query and the selected-in-list-2 query each return
        // only Anna.
        assertEquals(listOf(anna, anna), bob)
    }

    @Test
    fun theConfigurationScreenShowsTheChosenListsActiveDrivers() {
        // Only Ann is both active and in list 2; Bob is inactive and Cid belongs to list 1.
        runBlocking {
            db.driverDao().insert(Driver(name = "Ann", tpId = 7, selected = true, list = 2))
            db.driverDao().insert(Driver(name = "Bob", tpId = 8, selected = false, list = 2))
            db.driverDao().insert(Driver(name = "Cid", tpId = 9, selected = true, list = 1))
        }
        val configuration = ConfigurationViewModel(
            context, Dispatchers.IO, Dispatchers.Main, EventRepository(db.driverDao()),
            ConfigRepository(db.configDao(), prefs), repositories.races,
            HistoryRepository(db.historyDao()), RacerStore(db.racerDao()), prefs
        )
        var drivers by mutableStateOf(true)
        rule.setContent {
            // Swapping this flag replaces the drivers screen with the configuration screen, each
            // with its own view model store.
            if (drivers) WithViewModel(viewModel) { DriversScreen() }
            else WithViewModel(configuration) { ConfigurationScreen(true, {}, {}) }
        }
        rule.onNodeWithText("All lists").performClick()
        rule.onNode(hasText("List 2") and hasAnyAncestor(isPopup())).performClick()
        // The list choice is already in preferences when the configuration screen composes.
        drivers = false

        // Searches the unmerged tree, so a driver name inside a merged row is found by its own
        // text node.
        rule.waitFor { rule.onAllNodesWithText("Ann", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Bob", useUnmergedTree = true).assertDoesNotExist()
        rule.onNodeWithText("Cid", useUnmergedTree = true).assertDoesNotExist()
    }

    @Test
    fun anEmptyNameIsStoredAsItIsAndNoCarIdStoresNothing() {
        rule.setContent { WithViewModel(viewModel) { DriversScreen() } }

        // A blank name with car id 5 is stored.
        add("", "5")
        // A name with an empty car id produces no row.
        add("Cid", "")
        rule.waitFor { drivers().isNotEmpty() }

        // Only the blank-named driver with tpId 5 ends up stored.
        assertEquals(listOf("" to 5), drivers().map { it.name to it.tpId })
    }

    @Test
    fun theScanIconFillsTheCarIdFromTheMonitorAndSaveStoresIt() {
        // The monitor is marked connected before the screen composes.
        repositories.monitor.connectionState.value = ConnectionState.CONNECTION_SUCCESS
        rule.setContent { WithViewModel(viewModel) { DriversScreen() } }
        rule.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and !hasAnyAncestor(isDialog()))
            .performClick()
        editorField(0).performTextReplacement("Dan")

        // the scan icon: the dialog's one clickable node without text
        rule.onNode(hasAnyAncestor(isDialog()) and hasClickAction() and !hasSetTextAction() and
            SemanticsMatcher("no text") { SemanticsProperties.Text !in it.config }).performClick()
        // The scan icon turns monitoring on in the view model.
        rule.waitFor { viewModel.monitoringEnabled.value }
        // Feeds 42 through the monitor's lap event flow, standing in for a car the monitor has
        // detected.
        repositories.monitor.lapEvents.tryEmit(42)
        // assert throws until the field shows 42, so runCatching turns it into a condition waitFor
        // can poll.
        rule.waitFor { runCatching { editorField(1).assert(hasText("42")) }.isSuccess }
        rule.onNodeWithText("OK").performClick()
        rule.waitFor { drivers().isNotEmpty() }

        assertEquals(listOf("Dan" to 42), drivers().map { it.name to it.tpId })
        // Saving the driver turns monitoring off again.
        assertEquals(false, viewModel.monitoringEnabled.value)
    }
}
