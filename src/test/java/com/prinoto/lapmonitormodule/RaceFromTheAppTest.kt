package com.prinoto.lapmonitormodule

import app.configuration.bluetoothOn
import android.app.Application
import android.bluetooth.BluetoothManager
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import app.data.entity.Driver
import app.state2.ConnectionState
import app.state2.ServiceState
import com.prinoto.lapmonitormodule.repository.ZalmeNiaService
import java.time.Duration
import kotlinx.coroutines.runBlocking
import lapmonitor.StandInLapMonitor
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A race as a person runs it in the started app, against the stand-in lap monitor: connect, configure, start,
 * laps from the monitor, a racer's laps, ignore one, stop.
 */
@Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner::class)
class RaceFromTheAppTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val adapter = context.getSystemService(BluetoothManager::class.java)!!.adapter
    private val monitor = StandInLapMonitor(adapter.getRemoteDevice("C0:FF:EE:00:00:01"))

    init {
        bluetoothOn(context, adapter)
        monitor.install(adapter)
    }

    @get:Rule
    val rule = createAndroidComposeRule<ZalmeNiaActivity>()

    private val component get() = (context as ZalmeNiaApplication).component

    private fun until(test: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!test()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            rule.waitForIdle()
            Thread.sleep(10)
        }
    }

    private fun shown(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    // the text field in the row of label
    private fun field(label: String): SemanticsNodeInteraction {
        val row = rule.onAllNodesWithText(label).onFirst().performScrollTo().fetchSemanticsNode().boundsInRoot
        val fields = rule.onAllNodes(hasSetTextAction())
        return fields[fields.fetchSemanticsNodes().indexOfFirst { it.boundsInRoot.top < row.bottom && it.boundsInRoot.bottom > row.top }]
    }

    // A standings row's texts: rank, name, laps
    private fun row(name: String) = rule.onAllNodes(hasText(name) and hasClickAction()).fetchSemanticsNodes()
        .firstOrNull()?.config?.get(SemanticsProperties.Text)?.map { it.text }?.take(3)

    private fun state() = component.lapRepository.get().currentRaceFlow.value?.race?.state

    /** Connects to the monitor, then starts a raceType with no countdown from the home's Race button. */
    private fun startFromTheConfiguration(raceType: String) {
        runBlocking {
            component.driverDao.get().insert(Driver(name = "Ann", tpId = 7, selected = true, list = 1))
            component.driverDao.get().insert(Driver(name = "Bob", tpId = 8, selected = true, list = 1))
        }
        // connect to the monitor through the foreground service the panel starts
        until { shown("1 lap monitor found") }
        rule.onNodeWithText("Connect").performClick()
        rule.onNodeWithText("LapMonitor").performClick()
        Robolectric.buildService(ZalmeNiaService::class.java, shadowOf(context).nextStartedService).create().startCommand(0, 1)
        until { component.sessionRepository.get().connectionState.value == ConnectionState.CONNECTION_SUCCESS }

        // the home's Race button, shown once the home sees the connection, opens the configuration
        until { shown("Race") }
        rule.onNodeWithText("Race").performClick()
        rule.onNodeWithText(raceType).performScrollTo().performClick()
        rule.onNodeWithText("More options").performScrollTo().performClick()
        field("Countdown (s)").performTextReplacement("0")
        rule.onNodeWithText("Start").performScrollTo().performClick()
    }

    @Test
    fun aRaceStartedFromTheConfigurationCountsTheMonitorsLapsAndStops() {
        startFromTheConfiguration("Race")

        // the race asks the monitor to start, and its reply starts it
        until { state() == ServiceState.STARTED }
        for ((transponder, millis) in listOf(7 to 1_000L, 8 to 2_000L, 7 to 21_000L, 8 to 25_000L, 7 to 40_000L)) monitor.lap(transponder, millis)
        until { row("Ann") == listOf("1", "Ann", "2") && row("Bob") == listOf("2", "Bob", "1") }
        until { component.lapRepository.get().elapsedMillis.value > 0 }

        // Ann's lap ending at 21 s ignored: one lap each, and Bob crossed last first
        rule.onNodeWithText("Ann").performClick()
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("0:21"))
        rule.onNodeWithText("0:21").performClick()
        rule.onNodeWithText("Ignore").performClick()
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        until { row("Bob") == listOf("1", "Bob", "1") && row("Ann") == listOf("2", "Ann", "1") }

        rule.onNodeWithText("Stop race").performClick()
        rule.onNode(hasText("Stop race") and hasAnyAncestor(isDialog())).performClick()
        until { shown("Finished") && state() == ServiceState.STOPPED }
    }

    @Test
    fun aPracticeRunsOnAfterItsFirstCrossing() {
        startFromTheConfiguration("Practice")
        // the monitor's reply leaves the practice waiting for its first crossing, which starts it: two cars together
        until { component.sessionRepository.get().statusCode == monitor.sessionCode.toLong() }
        assertEquals(ServiceState.STARTING, state())
        monitor.lap(7, 1_000)
        monitor.lap(8, 1_200)
        until { component.lapRepository.get().currentRaceFlow.value?.race?.startTime != null }
        // the race timer's first ticks
        val end = System.currentTimeMillis() + 2500
        until { System.currentTimeMillis() > end || state() != ServiceState.STARTED }
        assertEquals(ServiceState.STARTED, state())
    }
}
