/*
 * Runs the race engine without Bluetooth. Each test stores one race in an in-memory database,
 * feeds hand-built lap-monitor payloads through PacketBatchCollector into ZalmeNiaService, and
 * reads back the stored race, the queued sound and the repository's status fields. Each feed
 * re-sends every payload received so far, so every batch repeats all earlier packets. Two
 * StandardTestDispatchers control timing: main runs SoundUtils' player work only when playing()
 * advances it, and countdown runs the race countdown only on virtual time a test advances. Work on
 * Dispatchers.IO is awaited by polling with until.
 */
package zalmenia.repository

import android.bluetooth.BluetoothAdapter
import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.ble.BleServiceStarter
import app.ble.ReadyState
import app.bluetooth.BluetoothDataSource
import app.bluetooth.BluetoothHelper
import app.data.entity.Driver
import app.data.entity.RaceConfig
import app.data.entity.RaceEntity
import app.data.entity.Racer
import app.race.items.RaceItem
import app.sharing.RaceShare
import app.sharing.SocketManager
import app.sharing.PauseRecordingTextToSpeech
import app.sharing.PrefixPlaybackJob
import app.sharing.SoundUtils
import app.state2.RaceType
import app.state2.ServiceState
import app.uart.UARTData
import app.uart.UartMessage
import com.prinoto.lapmonitormodule.data.db.ZalmeNiaDatabase
import com.prinoto.lapmonitormodule.repository.PacketBatchCollector
import com.prinoto.lapmonitormodule.repository.ZalmeNiaService
import com.prinoto.zalmenia.R
import crc.KeyTable
import io.socket.client.IO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import java.util.concurrent.Executors

/** Lap-monitor packets fed to PacketBatchCollector as ZalmeNiaService feeds it, with the repositories AppComponent builds. */
@RunWith(RobolectricTestRunner::class)
class RaceEngineTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val prefs = context.getSharedPreferences("lap_monitor_preferences", Context.MODE_PRIVATE)
    private val db = Room.inMemoryDatabaseBuilder(context, ZalmeNiaDatabase::class.java).build()
    /**
     * Passed to SoundUtils. Its queued work runs only in playing() and in one test's polling loop.
     */
    private val main = StandardTestDispatcher()
    /**
     * The race repository's countdown dispatcher. Its clock moves only when a test advances it.
     */
    private val countdown = StandardTestDispatcher()
    private val sounds = SoundUtils(context, main, StandardTestDispatcher(), prefs)
    private val share = RaceShare(context, prefs)
    private val socket = SocketManager(context, prefs, IO.socket(context.getString(R.string.live_url)), share)
    private val races = RaceRepository(context, Dispatchers.IO, countdown, db.driverDao2(), prefs, sounds, socket, db.configDao())
    private val repository = ZalmeNiaRepository(
        context, Dispatchers.IO, Executors.newSingleThreadExecutor().asCoroutineDispatcher(), BleServiceStarter(context),
        HistoryRepository(db.historyDao()), RacerStore(db.racerDao()), EventRepository(db.driverDao()), races,
        ConfigRepository(db.configDao(), prefs), sounds, prefs, BluetoothHelper(context, BluetoothDataSource(context)), socket
    )
    /**
     * The service is only built, never created. Its repository is set directly, so the collector
     * reaches this test's graph.
     */
    private val service = Robolectric.buildService(ZalmeNiaService::class.java).get().also { it.zalmeNiaRepository = repository }
    private val monitor = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:FF:EE:00:00:01")
    /**
     * Grows with every feed, and the whole list goes out each time.
     */
    private val received = ArrayList<UartMessage>()
    /**
     * The race UUID, bytes 1 to 10. Status packets must carry it to match the race.
     */
    private val code = ByteArray(10) { (it + 1).toByte() }

    // The database stays open: the race engine's coroutines may still write to it once the test is over.

    private fun race(type: RaceType = RaceType.RACE, state: ServiceState = ServiceState.INITIALIZED, config: RaceConfig = RaceConfig(raceType = type)) =
        runBlocking {
            val configId = db.configDao().insertAndReturnId(config)
            val raceId = db.driverDao2().insertRace(
                RaceEntity(state = state, configurationId = configId, lastRacerId = null, lastSeqNumber = null).apply { raceUUID = code }
            )
            val driver = Driver(name = "Ann", tpId = 7, selected = true, list = 0)
            db.driverDao().insert(driver)
            db.racerDao().insertRacer(Racer(driver.driverId, raceId, 7))
            races.loadRace(raceId)
            until { races.currentRaceFlow.value?.racers?.isNotEmpty() == true }
            raceId
        }

    private fun stored(raceId: Long): RaceItem = runBlocking { races.getRaceFlow(raceId).first()!! }

    /**
     * Polls every 20 ms for up to 8 s of real time without pumping any looper, then throws "timed
     * out".
     */
    private fun until(test: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!test()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** One more notification, delivered as the link's next ReadyState. */
    private fun feed(vararg payload: Int) = runBlocking {
        // Ints are cut to their low byte, so values up to 255 fit.
        received += UartMessage(ByteArray(payload.size) { payload[it].toByte() })
        PacketBatchCollector(service).emit(ReadyState(monitor, UARTData(received.toList())))
    }

    /**
     * The layout is '#', 's', 1, state, the ten UUID bytes, then the session number. State 1 is
     * the running state the tests use.
     */
    private fun status(session: Int, state: Int = 1) =
        feed('#'.code, 's'.code, 1, state, *IntArray(10) { code[it].toInt() }, session)

    /** A lap packet whose time (hundredths) has its middle byte masked as the monitor masks it. */
    private fun lap(session: Int, index: Int, tpId: Int, millis: Long) {
        // Worked example for millis 64_570 and index 2. 6457 hundredths is 0x1939: top byte 0,
        // middle 0x19 XOR 2 XOR the key byte at index 2, low byte 0x39. The division drops any
        // remainder, so the tests feed multiples of 10.
        val hundredths = (millis / 10).toInt()
        val middle = (hundredths shr 8 and 0xFF) xor (index and 0xFF) xor (KeyTable().bytes[index % 256].toInt() and 0xFF)
        // Layout: '#', 'l', 1, session, index (2 bytes), transponder (2 bytes), then the three
        // time bytes with the top one kept to 7 bits.
        feed('#'.code, 'l'.code, 1, session, index shr 8, index and 0xFF, tpId shr 8, tpId and 0xFF,
            hundredths shr 16 and 0x7F, middle, hundredths and 0xFF)
    }

    private fun laps(raceId: Long) = stored(raceId).lapEvents.map { it.sequenceNumber to it.timestamp }

    private fun playing(): String? {
        // Runs everything queued on main first, so the player's current item reflects the last
        // request.
        main.scheduler.advanceUntilIdle()
        return sounds.soundPlayer.currentMediaItem?.mediaId
    }

    @Test
    fun runningStatusStartsTheRaceWithTheStartSound() {
        val raceId = race()
        val before = System.currentTimeMillis()
        status(session = 5)
        until { stored(raceId).race.state == ServiceState.STARTED }
        assertTrue(stored(raceId).race.startTime!! >= before)
        // The race starts with the klaxon_start sound, and the session number 5 becomes the
        // repository's statusCode.
        assertEquals("klaxon_start", playing())
        assertEquals(5L, repository.statusCode)
    }

    @Test
    fun statusOfAnotherRaceOrNotRunningChangesNothing() {
        val raceId = race()
        // Carries a UUID of all 9s, which does not match the race, so statusCode stays at -1.
        feed('#'.code, 's'.code, 1, 1, *IntArray(10) { 9 }, 5)
        // The sleeps give the engine time to act, since there is no change to wait for.
        Thread.sleep(500)
        assertEquals(-1L, repository.statusCode)
        // State 2 does not start the race.
        status(session = 5, state = 2)
        Thread.sleep(500)
        assertEquals(ServiceState.INITIALIZED, stored(raceId).race.state)
    }

    @Test
    fun maskedLapsAreStoredOnceAndOnlyForTheSession() {
        val raceId = race(config = RaceConfig(raceType = RaceType.RACE, duration = 3_600_000))
        status(session = 5)
        until { races.currentRaceFlow.value?.race?.state == ServiceState.STARTED }
        lap(5, 1, 7, 1_230)
        until { laps(raceId).size == 1 }
        lap(5, 2, 7, 64_570)
        until { laps(raceId).size == 2 }
        // A repeated index 2 with another time is ignored, as is index 3 from session 6.
        lap(5, 2, 7, 99_990)
        lap(6, 3, 7, 80_000)
        lap(5, 3, 7, 2_000_000)
        until { laps(raceId).size == 3 }
        // Gives any wrongly accepted packet time to be stored before the exact list is checked.
        Thread.sleep(300)
        assertEquals(listOf(1 to 1_230L, 2 to 64_570L, 3 to 2_000_000L), laps(raceId))
        assertEquals("newlap", playing())
    }

    @Test
    @Config(shadows = [PauseRecordingTextToSpeech::class])
    fun aLapFromTheMonitorIsAnnouncedWithTheDriversNameAndLapTime() {
        val raceId = race(config = RaceConfig(raceType = RaceType.RACE, duration = 3_600_000))
        status(session = 5)
        until { races.currentRaceFlow.value?.race?.state == ServiceState.STARTED }
        lap(5, 1, 7, 1_000)
        until { laps(raceId).size == 1 }
        lap(5, 2, 7, 13_340)
        // The shadow records each speech call and pause in order.
        val heard = Shadow.extract<PauseRecordingTextToSpeech>(sounds.tts).heard
        // Each poll runs the sound work and the prefix playback job.
        until { main.scheduler.advanceUntilIdle(); PrefixPlaybackJob(sounds).run(); "12.34" in heard }
        // The lap time is 13_340 − 1_000 = 12_340 ms, spoken as 12.34, between pauses.
        assertEquals(listOf("pause 500", "Ann", "pause 70", "12.34", "pause 200"), heard)
    }

    @Test
    fun shortPacketsAreDropped() {
        val thrown = ArrayList<Throwable>()
        // Collects exceptions thrown on any thread, so a crash in the engine fails the test.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> thrown += e }
        val raceId = race()
        status(session = 5)
        until { races.currentRaceFlow.value?.race?.state == ServiceState.STARTED }
        // This lap packet is 8 bytes long and carries no time bytes.
        feed('#'.code, 'l'.code, 1, 5, 0, 1, 0, 7)
        // This status packet is 6 bytes long. Since statusCode stays 5, it changed nothing.
        feed('#'.code, 's'.code, 1, 1, 1, 2)
        // A full lap after the short packets is still stored.
        lap(5, 1, 7, 5_000)
        until { laps(raceId).size == 1 }
        assertEquals(5L, repository.statusCode)
        assertEquals(emptyList<Throwable>(), thrown)
    }

    @Test
    fun lowBatteryBelow240Volts() {
        feed('#'.code, 'd'.code, 1, 166, 0)
        // Read with no waiting, so the flag is already set when the feed's emit returns.
        assertTrue(repository.statusFlag.value)
        feed('#'.code, 'd'.code, 1, 171, 0)
        assertFalse(repository.statusFlag.value)
    }

    @Test
    fun prepareRaceCountsDownToStarting() {
        val raceId = race(config = RaceConfig(countdown = 3000))
        // Countdown 3000 is published as a timeout of 5000. One virtual second later it is 4000,
        // and the countdown sound is queued.
        runBlocking { races.prepareRace(races.currentRaceFlow.value!!) }
        assertEquals(5000L, races.timeoutFlow.value)
        countdown.scheduler.advanceTimeBy(1000)
        countdown.scheduler.runCurrent()
        assertEquals(4000L, races.timeoutFlow.value)
        assertEquals("countdown_john_no_tone", playing())
        countdown.scheduler.advanceUntilIdle()
        // Finishing the countdown stores STARTING and leaves the timeout at 0.
        until { stored(raceId).race.state == ServiceState.STARTING }
        assertEquals(0L, races.timeoutFlow.value)

        // The next race of the session counts down too.
        val next = race(config = RaceConfig(countdown = 3000))
        until { races.currentRaceFlow.value?.race?.raceId == next }
        runBlocking { races.prepareRace(races.currentRaceFlow.value!!) }
        countdown.scheduler.advanceUntilIdle()
        until { stored(next).race.state == ServiceState.STARTING }
    }

    @Test
    fun aStopRequestEndsTheCountdownWithoutAStart() {
        val raceId = race()
        runBlocking { races.prepareRace(races.currentRaceFlow.value!!) }
        // Set before any countdown step runs, so the countdown ends without starting the race.
        races.stopPending = true
        countdown.scheduler.advanceUntilIdle()
        Thread.sleep(300)
        assertEquals(ServiceState.INITIALIZED, stored(raceId).race.state)
        assertFalse(races.started)
    }

    @Test
    fun stopRaceStoresTheEndTime() {
        val raceId = race(state = ServiceState.STARTED)
        val before = System.currentTimeMillis()
        races.stopRace(raceId)
        until { stored(raceId).race.state == ServiceState.STOPPED }
        assertTrue(stored(raceId).race.endTime!! >= before)
        // Stopping stores STOPPED with an end time, and the klaxon_end sound plays.
        assertEquals("klaxon_end", playing())
    }

    /** raceId stored STARTED, and the race timer running as a connected monitor lets it. */
    private fun startedWithItsTimer(raceId: Long) {
        // Writes STARTED straight to the database rather than through the engine.
        runBlocking { db.driverDao2().updateState(ServiceState.STARTED.code, raceId) }
        until { races.currentRaceFlow.value?.race?.state == ServiceState.STARTED }
        // The engine reports disconnected while no monitor is linked. Clearing it lets startTimer
        // run the timer.
        until { races.disconnected }
        races.disconnected = false
        races.startTimer()
    }

    @Test
    fun aTimedRaceStopsItselfAfterItsTimeAndEndLapTime() {
        // With a 1000 ms duration and a 1000 ms end lap time, the race passes through STOPPING to
        // STOPPED by itself.
        val raceId = race(config = RaceConfig(duration = 1000, endLapTime = 1000))
        runBlocking { db.driverDao2().updateStartTime(System.currentTimeMillis(), raceId) }
        startedWithItsTimer(raceId)
        until { stored(raceId).race.state == ServiceState.STOPPING }
        until { stored(raceId).race.state == ServiceState.STOPPED }
    }

    @Test
    fun aStartedRaceWhoseStartTimeIsNotStoredYetHasRunForNoTime() {
        // a practice's first crossing stores STARTED, then its start time
        val raceId = race(config = RaceConfig(raceType = RaceType.PRACTICE, duration = 600_000))
        startedWithItsTimer(raceId)
        Thread.sleep(2000)
        // No start time is stored, so elapsed time stays 0 and the race remains STARTED.
        assertEquals(0L, races.elapsedMillis.value)
        assertEquals(ServiceState.STARTED, stored(raceId).race.state)
    }

    @Test
    fun anUnknownTransponderBecomesADriverWithAutomaticDetection() {
        // commit() writes synchronously, before the race and its laps exist.
        prefs.edit().putBoolean(context.getString(R.string.automatic_driver_detection_preference), true).commit()
        val raceId = race()
        status(session = 5)
        until { races.currentRaceFlow.value?.race?.state == ServiceState.STARTED }
        lap(5, 1, 42, 3_000)
        until { stored(raceId).racers.any { it.racer.tpId == 42 && it.lapEvents.size == 1 } }
        // The new driver is named after the transponder number.
        assertEquals("Driver 42", stored(raceId).racers.first { it.racer.tpId == 42 }.driver.name)
    }

    @Test
    fun anUnknownTransponderIsIgnoredWithoutIt() {
        val raceId = race()
        status(session = 5)
        until { races.currentRaceFlow.value?.race?.state == ServiceState.STARTED }
        lap(5, 1, 42, 3_000)
        // The lap from transponder 7, fed after 42's, gives the test something to wait for.
        lap(5, 2, 7, 4_000)
        until { laps(raceId).isNotEmpty() }
        // Transponder 42 was not added as a racer.
        assertEquals(listOf(7), stored(raceId).racers.map { it.racer.tpId })
    }
}
