/*
 * Runs the app's Bluetooth link end to end under Robolectric. A scan finds the monitor, the home
 * view model selects it, and the ZalmeNiaService it starts connects; the tests then check the
 * packets the app writes to the monitor and what lands in the in-memory database. The fields build
 * one object graph by hand, so the repository, scanner, service and view model share one
 * preferences file, database, socket manager and race repository. Declaration order matters: the
 * init block runs before viewModel is built, so the view model is created with Bluetooth on and
 * the monitor installed. Asynchronous effects are awaited with until, which also pumps the paused
 * main looper.
 */
package com.prinoto.lapmonitormodule.repository

import app.configuration.bluetoothOn
import android.app.Application
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.ble.BleServiceStarter
import app.bluetooth.BluetoothDataSource
import app.bluetooth.BluetoothHelper
import app.data.entity.Driver
import app.data.entity.RaceConfig
import app.data.entity.RaceEntity
import app.data.entity.Racer
import app.scanner.BluetoothStateMonitor
import app.scanner.ScannerRepository
import app.scanner.Success
import app.sharing.RaceShare
import app.sharing.SocketManager
import app.sharing.SoundUtils
import app.state2.ConnectionState
import app.state2.RaceType
import app.state2.ServiceState
import com.prinoto.lapmonitormodule.data.db.ZalmeNiaDatabase
import com.prinoto.lapmonitormodule.ui.home.viewmodel.DevicesFlow
import com.prinoto.lapmonitormodule.ui.home.viewmodel.HomeViewModel
import com.prinoto.zalmenia.R
import io.socket.client.IO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import lapmonitor.StandInLapMonitor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import zalmenia.repository.ConfigRepository
import zalmenia.repository.EventRepository
import zalmenia.repository.HistoryRepository
import zalmenia.repository.RaceRepository
import zalmenia.repository.RacerStore
import zalmenia.repository.ZalmeNiaRepository
import java.time.Duration
import java.util.concurrent.Executors

/** The app's scanner, service and GattClient against the stand-in lap monitor behind Robolectric's Bluetooth shadows. */
@RunWith(RobolectricTestRunner::class)
class LapMonitorLinkTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    private val prefs = context.getSharedPreferences("lap_monitor_preferences", Context.MODE_PRIVATE)
    private val db = Room.inMemoryDatabaseBuilder(context, ZalmeNiaDatabase::class.java).build()
    /**
     * Nothing in this class advances the schedulers of these two StandardTestDispatchers, so work
     * SoundUtils queues on them never runs here.
     */
    private val sounds = SoundUtils(context, StandardTestDispatcher(), StandardTestDispatcher(), prefs)
    private val socket = SocketManager(context, prefs, IO.socket(context.getString(R.string.live_url)), RaceShare(context, prefs))
    private val races = RaceRepository(context, Dispatchers.IO, Dispatchers.Default, db.driverDao2(), prefs, sounds, socket, db.configDao())
    private val helper = BluetoothHelper(context, BluetoothDataSource(context))
    /**
     * The repository gets its own single-thread dispatcher next to Dispatchers.IO, and the same
     * helper, socket and races as the view model.
     */
    private val repository = ZalmeNiaRepository(
        context, Dispatchers.IO, Executors.newSingleThreadExecutor().asCoroutineDispatcher(), BleServiceStarter(context),
        HistoryRepository(db.historyDao()), RacerStore(db.racerDao()), EventRepository(db.driverDao()), races,
        ConfigRepository(db.configDao(), prefs), sounds, prefs, helper, socket
    )
    private val scanner = ScannerRepository(helper, BluetoothDataSource(context), BluetoothStateMonitor(adapter))
    private val monitor = StandInLapMonitor(adapter.getRemoteDevice("C0:FF:EE:00:00:01"))

    init {
        bluetoothOn(context, adapter)
        monitor.install(adapter)
    }

    /**
     * Declared after init on purpose, so Bluetooth is already on and the monitor already installed
     * when this is built.
     */
    private val viewModel = HomeViewModel(Dispatchers.IO, helper, repository, scanner, races, sounds, socket)

    // The database stays open: the race engine's coroutines may still write to it once the test is over.

    private fun until(test: () -> Boolean) {
        // Each pass sleeps about 10 ms of real time but moves the main looper's clock 100 ms, so
        // delayed main-thread work runs about ten times faster than wall time. After 10 s of real
        // time, check throws IllegalStateException("timed out").
        val end = System.currentTimeMillis() + 10000
        while (!test()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /** Scans, selects the monitor and runs the service it starts, up to a ready link. */
    private fun connect(): ZalmeNiaService {
        // Waits for the first scan emission with a Success result. The cast then gives the device
        // list.
        val found = runBlocking { DevicesFlow(scanner.scanFlow(), viewModel).first { it.result is Success }.result as Success }
        // single() fails unless the scan found exactly one device.
        viewModel.selectDevice(found.data.single())
        // Selecting the device records a service start on the shadow context, and the service is
        // built from that intent.
        val controller = Robolectric.buildService(ZalmeNiaService::class.java, shadowOf(context).nextStartedService)
        controller.create() // the application's AppComponent injects the service; the test's graph replaces it
        // Both fields are replaced after create() and before startCommand, so the command runs
        // against this test's repository and socket.
        controller.get().zalmeNiaRepository = repository
        controller.get().socketManager = socket
        controller.startCommand(0, 1)
        until { repository.connectionState.value == ConnectionState.CONNECTION_SUCCESS }
        return controller.get()
    }

    /**
     * Stores a RACE config, an INITIALIZED race whose 10-byte UUID is the bytes 0x30 to 0x39, and
     * driver Ann with transponder 7 as its racer. It then loads the race and starts it, returning
     * the race id.
     */
    private fun startingRace(): Long = runBlocking {
        val configId = db.configDao().insertAndReturnId(RaceConfig(raceType = RaceType.RACE))
        val raceId = db.driverDao2().insertRace(
            RaceEntity(state = ServiceState.INITIALIZED, configurationId = configId, lastRacerId = null, lastSeqNumber = null)
                .apply { raceUUID = ByteArray(10) { (0x30 + it).toByte() } }
        )
        val driver = Driver(name = "Ann", tpId = 7, selected = true, list = 0)
        db.driverDao().insert(driver)
        db.racerDao().insertRacer(Racer(driver.driverId, raceId, 7))
        races.loadRace(raceId)
        // startRace reads currentRaceFlow.value!!, so the loaded race must be published first.
        until { races.currentRaceFlow.value != null }
        races.startRace(races.currentRaceFlow.value!!)
        raceId
    }

    /**
     * The first value of the race's flow. The !! throws if the race is not found.
     */
    private fun race(raceId: Long) = runBlocking { races.getRaceFlow(raceId).first()!! }

    /**
     * One (sequence number, timestamp) pair per stored lap, in stored order.
     */
    private fun laps(raceId: Long) = race(raceId).lapEvents.map { it.sequenceNumber to it.timestamp }

    /**
     * Packets written to the monitor whose first two bytes are '#' and 'R'.
     */
    private fun resends() = monitor.written.filter { it[0] == '#'.code.toByte() && it[1] == 'R'.code.toByte() }

    @Test
    fun theScanKeepsOnlyNamedMonitorsWithTheUartService() {
        val other = adapter.getRemoteDevice("C0:FF:EE:00:00:02")
        // A BLE advertisement with a single AD structure: length 6 (the type byte plus five name
        // bytes), type 0x09 for the complete local name, and the name. It carries no service UUID.
        val record = ScanRecord.parseFromBytes(byteArrayOf(6, 0x09) + "Watch".toByteArray())
        shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(other, record, -40, 0))
        // Once the scan has seen both devices
        val seenBoth = scanner.scanFlow().filter { (it.result as? Success)?.data?.size == 2 }
        val found = runBlocking { DevicesFlow(seenBoth, viewModel).first().result as Success }
        assertEquals(listOf("LapMonitor"), found.data.map { it.displayName() })
    }

    @Test
    fun selectingTheMonitorConnectsThroughTheForegroundService() {
        val service = connect()
        // The monitor's address is stored under the last-connected-device preference.
        assertEquals("C0:FF:EE:00:00:01", prefs.getString(context.getString(R.string.last_connected_device_preference), null))
        assertEquals(200, shadowOf(service).lastForegroundNotificationId)
        assertEquals(context.getString(R.string.app_name), shadowOf(shadowOf(service).lastForegroundNotification).contentTitle)
    }

    @Test
    fun aStartingRaceSendsItsStartPacketAndTheReplyStartsIt() {
        connect()
        val raceId = startingRace()
        until { race(raceId).race.state == ServiceState.STARTED }
        // The start packet is the first written packet whose second byte is 'S'. The test expects
        // 19 bytes, with the race UUID at offsets 5 to 14.
        val start = monitor.written.first { it[1] == 'S'.code.toByte() }
        assertEquals(19, start.size)
        assertEquals((0x30..0x39).map { it.toByte() }, start.copyOfRange(5, 15).toList())
    }

    @Test
    fun lapsFromTheMonitorAreStoredAndAGapAsksForAResend() {
        connect()
        val raceId = startingRace()
        until { races.currentRaceFlow.value?.race?.state == ServiceState.STARTED }
        // The first lap is stored as sequence 1 with its time, 12_340.
        monitor.lap(7, 12_340)
        until { laps(raceId) == listOf(1 to 12_340L) }
        // Jumping to index 4 leaves 2 and 3 missing, and the app writes one resend packet. Its
        // bytes 13 and 14 are checked below.
        monitor.lap(7, 80_000, index = 4)
        until { resends().isNotEmpty() }
        assertEquals(listOf<Byte>(0, 1), resends().single().copyOfRange(13, 15).toList())
        // The monitor resends 2 and 3; the next lap follows on without another request.
        monitor.lap(7, 30_000, index = 2)
        monitor.lap(7, 55_000, index = 3)
        monitor.lap(7, 99_000, index = 5)
        until { laps(raceId).size == 5 }
        // Later laps close the gap without a second resend request.
        assertEquals(1, resends().size)
    }

    @Test
    fun lowBatteryFromTheMonitor() {
        connect()
        monitor.battery(100)
        until { repository.statusFlag.value }
    }

    @Test
    fun aSecondStartReplacesTheFirstLink() {
        val service = connect()
        val first = repository.gattClient!!
        // Reselecting the current device records another service start. It is delivered below with
        // start id 2.
        viewModel.selectDevice(repository.currentPacket.value)
        service.onStartCommand(shadowOf(context).nextStartedService, 0, 2)
        // The wait holds until a new GattClient object has connected, and then until the first one
        // reports it is no longer connected.
        until { repository.gattClient !== first && repository.connectionState.value == ConnectionState.CONNECTION_SUCCESS }
        until { !first.isConnected }
    }

    @Test
    fun disconnectEndsTheLink() {
        connect()
        viewModel.disconnectDevice()
        until { repository.connectionState.value == ConnectionState.DISCONNECTED }
        // Disconnecting clears the current packet and the GattClient, and nothing is ever written
        // to the monitor.
        assertNull(repository.currentPacket.value)
        assertNull(repository.gattClient)
        assertTrue(monitor.written.isEmpty())
    }
}
