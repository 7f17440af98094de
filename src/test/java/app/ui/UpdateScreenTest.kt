package app.ui

import app.configuration.bluetoothOn
import app.configuration.WithViewModel
import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.bluetooth.BluetoothDataSource
import app.bluetooth.BluetoothHelper
import app.scanner.BluetoothStateMonitor
import app.scanner.ScannerRepository
import app.ui.theme.ZalmeNiaTheme
import app.update.UpdateRepository
import com.prinoto.lapmonitormodule.repository.DfuService
import com.prinoto.lapmonitormodule.ui.update.viewmodel.UpdateViewModel
import dfu.StandInDfuTarget
import lapmonitor.StandInLapMonitor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The update screen over UpdateViewModel as AppComponent builds it, a "DfuMon" advertiser and the stand-in DFU target. */
@RunWith(RobolectricTestRunner::class)
class UpdateScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()
    private val context: Application = ApplicationProvider.getApplicationContext()

    private val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    /**
     * Its address is what the found-device step must show.
     */
    private val monitor = StandInLapMonitor(adapter.getRemoteDevice("C0:FF:EE:00:00:0D"), name = "DfuMon")
    private var done = false

    /**
     * Bluetooth is switched on and the advertisement added before any screen is shown, so the scan
     * finds the monitor.
     */
    init {
        bluetoothOn(context, adapter)
        shadowOf(adapter.bluetoothLeScanner).addScanResult(monitor.advertisement())
    }

    private fun show() {
        val helper = BluetoothHelper(context, BluetoothDataSource(context))
        val model = UpdateViewModel(ScannerRepository(helper, BluetoothDataSource(context), BluetoothStateMonitor(adapter)), UpdateRepository(context))
        rule.setContent {
            WithViewModel(model) { ZalmeNiaTheme { UpdateScreen(onDone = { done = true }) } }
        }
    }

    /**
     * Picks the last node with this text, so where the text appears more than once, the later node
     * is scrolled to and clicked.
     */
    private fun click(text: String) = rule.onAllNodesWithText(text).let { it[it.fetchSemanticsNodes().size - 1] }.performScrollTo().performClick()

    /**
     * substring = true lets a text such as "Uploading: " match however the shown text continues.
     */
    private fun waitFor(text: String) = rule.waitUntil(5000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /** Enters the installed version and walks the steps to the found device; returns the DFU target answering Update. */
    private fun startUpdate(target: StandInDfuTarget): StandInDfuTarget {
        show()
        // Installed version 1 takes three Next steps to reach the device search.
        rule.onNode(hasSetTextAction()).performTextInput("1")
        click("Next")
        click("Next")
        click("Next")
        waitFor("Lap monitor found")
        rule.onNodeWithText("Address: C0:FF:EE:00:00:0D").assertExists()
        click("Update")
        // Robolectric records the service the Update button started; it must be DfuService.
        val start = shadowOf(context).nextStartedService
        assertEquals(DfuService::class.java.name, start.component!!.className)
        target.answer(start)
        return target
    }

    private fun advance(millis: Long) {
        // Moves the main looper's clock forward by millis, running whatever falls due, then lets
        // Compose settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        rule.waitForIdle()
    }

    @Test
    fun installedVersionAtTheBundledOneIsUpToDate() {
        show()
        // Version 2 is judged current after a single Next.
        rule.onNode(hasSetTextAction()).performTextInput("2")
        click("Next")
        waitFor("Your lap monitor is up to date.")
        click("Done")
        assertTrue(done)
    }

    @Test
    fun olderVersionUploadsToCompletedAndDoneReturns() {
        startUpdate(StandInDfuTarget(context))
        // After 250 ms the start stage shows, 1000 ms later the upload, and 10000 ms more
        // completes it.
        advance(250)
        rule.onNodeWithText("Starting the update…").assertExists()
        advance(1000)
        waitFor("Uploading: ")
        advance(10000)
        waitFor("Update completed")
        click("Done")
        assertTrue(done)
    }

    @Test
    fun abortDuringTheUploadShowsAborted() {
        startUpdate(StandInDfuTarget(context))
        advance(1000)
        waitFor("Uploading: ")
        // Abort during the upload ends in the aborted stage, from which Done still returns.
        click("Abort")
        advance(1000)
        waitFor("Update aborted")
        click("Done")
        assertTrue(done)
    }

    @Test
    fun aLostLinkShowsFailed() {
        // The target is built with failAtPercent = 49, and the screen ends on Update failed.
        startUpdate(StandInDfuTarget(context, failAtPercent = 49))
        advance(10000)
        waitFor("Update failed")
    }
}
