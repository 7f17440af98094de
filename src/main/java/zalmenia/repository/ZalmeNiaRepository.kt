/*
 * Runs a lap-timing session over Bluetooth LE: it connects a GattClient to a chosen device and
 * turns the BLE link state into a coarser ConnectionState for the UI. It also writes a binary
 * status packet to the device whenever the current race reaches STARTING. Two coroutines started
 * in init drive this, one collecting the race flow and one collecting bleConnectionState, so every
 * BLE state change recomputes connectionState and updates raceRepository.disconnected. Lap
 * handling is separate: autoDetectDriver creates a driver and racer for an unknown racer id when a
 * preference allows it, and announceLap speaks lap times, new bests and pacemaker gaps through
 * soundUtils. start must have stored a client before sendBytes can write anything.
 */
package zalmenia.repository

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import app.ble.BleServiceStarter
import app.ble.ConnectedState
import app.ble.ConnectingState
import app.ble.FailedState
import app.ble.IdleState
import app.ble.InterruptedState
import app.ble.LinkLostState
import app.ble.ReadyState
import app.bluetooth.BluetoothHelper
import app.bluetooth.DiscoveredDevice
import app.uart.UARTData
import app.data.entity.Driver
import app.data.entity.LapEvent
import app.data.entity.RaceConfig
import app.data.entity.Racer
import app.race.items.RaceItem
import app.race.items.RacerItem
import app.sharing.SocketManager
import app.sharing.SoundUtils
import app.speech.NumberFormatter
import app.state2.ConnectionState
import app.state2.RaceType
import app.state2.ServiceState
import app.uart.GattClient
import com.prinoto.zalmenia.R
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import no.nordicsemi.android.ble.ktx.suspend
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToLong

class ZalmeNiaRepository(
    val context: Context, val ioDispatcher: CoroutineDispatcher,
    val eventsDispatcher: CoroutineDispatcher, val connectionSource: BleServiceStarter,
    val lapEventRepository: HistoryRepository,
    private val racerRepository: RacerStore, val driverRepository: EventRepository,
    val raceRepository: RaceRepository, val configurationRepository: ConfigRepository,
    val soundUtils: SoundUtils,
    val sharedPreferences: SharedPreferences, private val bluetoothHelper: BluetoothHelper,
    val socketUtils: SocketManager
) {


    internal var eventCount = 0
    private val gattClientState = MutableStateFlow<GattClient?>(null)
    /**
     * Set by start before it connects; sendBytes writes nothing while this is null or has no gatt.
     */
    var gattClient: GattClient? = null
    /** The lap monitor chosen in the device list. */
    val currentPacket = MutableStateFlow<DiscoveredDevice?>(null)
    val connectionState =
        MutableStateFlow(ConnectionState.DISCONNECTED)
    val statusFlag = MutableStateFlow(false)
    /**
     * replay = 1 with DROP_OLDEST keeps only the newest value for late subscribers and means
     * emitting never suspends.
     */
    val lapEvents = MutableSharedFlow<Int>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    internal var statusCode: Long = -1L
    /**
     * Starts at Long.MAX_VALUE so the first lap under the target time counts as a new best; in
     * this class only announceLap lowers it.
     */
    internal var bestLapTime: Long = Long.MAX_VALUE
    /**
     * Read once at construction, so a later locale change does not alter the spoken seconds word.
     */
    private var secondsWord: String = context.getString(R.string.speech_seconds)
    /**
     * isNewRacer checks this list with contains, so matching depends on Racer equality.
     */
    internal var knownRacers: ArrayList<Racer> = ArrayList<Racer>()
    /**
     * Kept internal and mutable; outside readers get the read-only bleConnectionState view below.
     */
    internal val bleState = MutableStateFlow<app.ble.ConnectionState<UARTData>>(IdleState())
    val bleConnectionState: StateFlow<app.ble.ConnectionState<UARTData>> = bleState.asStateFlow()

    /**
     * Placed after the field declarations because Kotlin runs initializers in textual order and
     * both coroutines read fields declared above. A StateFlow hands its current value to a new
     * collector, so updateConnectionState runs once soon after construction with IdleState.
     */
    init {
        CoroutineScope(ioDispatcher).launch {
            raceRepository.currentRaceFlow.collect(PacketSendCollector(this@ZalmeNiaRepository))
        }
        CoroutineScope(ioDispatcher).launch {
            bleConnectionState.collect(ConnectionStateCollector(this@ZalmeNiaRepository))
        }
    }

    internal suspend fun autoDetectDriver(
        lapNumber: Long, racerId: Int
    ): RacerItem? {
        // When the automatic detection preference is off (default false), this returns null
        // without touching the database.
        return if (sharedPreferences.getBoolean(
                context.getString(R.string.automatic_driver_detection_preference), false
            )
        ) {
            // For racer id 7 the name is the driver string, a space and 7.
            val driverPrefix = context.getString(R.string.driver) + " "

            val selectedPrefPrefix =
                context.getString(R.string.selected_drivers_list_preference)

            val driver =
                Driver(
                    name = driverPrefix + racerId, tpId = racerId, selected = true,
                    list = sharedPreferences.getInt(selectedPrefPrefix, 0)
                )
            driverRepository.driverDao.insert(driver)

            val firstRacer = Racer(driver.driverId, lapNumber, racerId)
            racerRepository.racerDao.insertRacer(firstRacer)

            // The racer is read back by lap number and racer id, so the result reflects the stored
            // row; it is null if no row is found.
            racerRepository.racerDao.findRacer(lapNumber, racerId)?.let {
                RacerItem(it, driver, listOf())
            }
        } else {
            null
        }
    }

    // True when every racer of the race is already known
    internal suspend fun isNewRacer(
        race: RaceItem
    ): Boolean {
        // first() takes a single snapshot of the racers rather than observing further changes.
        val racers = racerRepository.racerDao.observeRacersByRace(race.race.raceId).first()

        return racers.firstOrNull { !knownRacers.contains(it) } == null
    }

    internal suspend fun announceLap(
        racer: Racer, raceConfig: RaceConfig,
        racerLaps: List<LapEvent>
    ) {
        val raceType = raceConfig.raceType
        // In a race the time counts from the start, otherwise from the racer's first event
        val racerTime: Long? = if (raceType == RaceType.RACE) {
            if (racerLaps.isNotEmpty()) racerLaps.last().timestamp else null
        } else if (racerLaps.isNotEmpty()) {
            racerLaps.last().timestamp - racerLaps.first().timestamp
        } else {
            null
        }
        val driver = driverRepository.getDriver(racer.driverId).first()

        // With fewer than two events there is no lap to measure, so the method returns below
        // without speaking anything.
        val lapTime: Long? = if (racerLaps.size >= 2) {
            val lastLapRecord = racerLaps.last()
            val previousLapRecord = racerLaps[racerLaps.size - 2]
            lastLapRecord.timestamp - previousLapRecord.timestamp
        } else {
            null
        }

        if (lapTime == null) {
            return
        }
        val language = Locale.getDefault().displayLanguage
        // displayLanguage is the language name in the default locale, such as English.
        val isEnglish = language.startsWith("En") || language.startsWith("en")
        // For a 12345 ms lap: (12345 / 10) % 100 = 34 is the spoken fraction and 12345 / 1000 = 12
        // the seconds, giving "12.34" in English.
        val onesAndTenths: Long = (lapTime / 10) % 100
        val fractionSpeech = NumberFormatter.format(onesAndTenths, isEnglish)
        val hundredsAndThousands: Long = (lapTime) / 1000

        val newBestLap: Boolean
        // A new best must beat both the stored best and the target lap time, which falls back to
        // defaultTargetLapTime when targetLapTime is null.
        if (lapTime < bestLapTime && lapTime.toFloat() < (raceConfig.targetLapTime ?: raceConfig.defaultTargetLapTime)) {
            soundUtils.speak(context.getString(R.string.speech_new_best_lap))
            bestLapTime = lapTime
            soundUtils.playAfterDelay(100L, SoundUtils.SpeechType.NAME)
            soundUtils.speak(driver.name, SoundUtils.SpeechType.NAME)
            soundUtils.playAfterDelay(70L, SoundUtils.SpeechType.LAPS)
            // Non-English speech puts the seconds word between seconds and fraction; English reads
            // the time as a decimal.
            if (!isEnglish) {
                soundUtils.speak("${hundredsAndThousands}${secondsWord}${fractionSpeech}", SoundUtils.SpeechType.LAPS)
            } else {
                soundUtils.speak("${hundredsAndThousands}.${fractionSpeech}", SoundUtils.SpeechType.LAPS)
            }
            soundUtils.playAfterDelay(200L, SoundUtils.SpeechType.LAPS)
            newBestLap = true
        } else {
            soundUtils.playAfterDelay(500L, SoundUtils.SpeechType.LAPS)
            soundUtils.speak(driver.name, SoundUtils.SpeechType.NAME)
            soundUtils.playAfterDelay(70L, SoundUtils.SpeechType.NAME)
            newBestLap = false
        }

        // Example: 4 events and a 10000 ms pacemaker lap give a pacemaker time of 30000; a racer
        // time of 31250 yields difference 1250, the plus sign, 1 second and fraction 25.
        if (racerTime != null && raceConfig.pacemakerEnabled) {
            // Time the pacemaker would have needed for the same number of laps
            val pacemakerTime = (racerLaps.size - 1) * (raceConfig.pacemakerLapTime ?: 0f).roundToLong()
            val difference = abs(racerTime - pacemakerTime)
            // Equal times take the minus sign.
            val sign = if (racerTime > pacemakerTime) {
                context.getString(R.string.speech_plus)
            } else {
                context.getString(R.string.speech_minus)
            }
            val differenceFraction = NumberFormatter.format(difference / 10 % 100, isEnglish)
            val differenceSeconds = difference / 1000
            if (!isEnglish) {
                soundUtils.speak("$sign $differenceSeconds $secondsWord $differenceFraction")
            } else {
                soundUtils.speak("$sign ${differenceSeconds}.${differenceFraction}")
            }
        } else if (!newBestLap) {
            // A new best has already spoken its time above, so only a non-best lap without a
            // pacemaker gap speaks it here.
            if (!isEnglish) {
                soundUtils.speak("${hundredsAndThousands}${secondsWord}${fractionSpeech}", SoundUtils.SpeechType.LAPS)
            } else {
                soundUtils.speak("${hundredsAndThousands}.${fractionSpeech}", SoundUtils.SpeechType.LAPS)
            }
        }
        soundUtils.playAfterDelay(200L, SoundUtils.SpeechType.LAPS)
    }

    suspend fun start(client: GattClient, device: DiscoveredDevice) {
        gattClient = client
        try {
            // The Nordic BLE request uses auto-connect and is retried up to 10000 times, 500 ms
            // apart, while this coroutine suspends.
            client.connect(device.device)
                .useAutoConnect(true)
                .retry(10000, 500)
                .suspend()
        } catch (e: Exception) {
            // Failures are only printed, so callers return normally and cannot tell from this call
            // whether it connected.
            e.printStackTrace()
        }
    }

    fun updateConnectionState() {
        // Checks run in order and the first failing one wins, so missing hardware is reported
        // before permissions, and permissions before adapter state.
        val currentState: ConnectionState = when {
            !bluetoothHelper.context.packageManager.hasSystemFeature("android.hardware.bluetooth_le") -> {
                ConnectionState.BLUETOOTH_UNAVAILABLE
            }
            !bluetoothHelper.hasLocationPermission() -> {
                ConnectionState.LOCATION_PERMISSION_NEEDED
            }
            !bluetoothHelper.hasBluetoothPermission() -> {
                ConnectionState.BLUETOOTH_PERMISSION_NEEDED
            }
            // Disabled location only blocks on API levels M through R; outside that range this
            // check is skipped.
            !bluetoothHelper.isLocationEnabled() && Build.VERSION.SDK_INT in Build.VERSION_CODES.M..Build.VERSION_CODES.R -> {
                ConnectionState.LOCATION_DISABLED
            }
            // A device without a default adapter is reported the same as a disabled one.
            BluetoothAdapter.getDefaultAdapter()?.isEnabled != true -> {
                ConnectionState.BLUETOOTH_DISABLED
            }
            else -> {
                // Only when every prerequisite holds does the BLE link state decide; failed, lost
                // and interrupted links all map to CONNECTION_FAILED.
                when (bleConnectionState.value) {
                    is ConnectingState -> ConnectionState.CONNECTING
                    is ConnectedState -> ConnectionState.CONNECTED
                    is ReadyState -> ConnectionState.CONNECTION_SUCCESS
                    is FailedState, is LinkLostState, is InterruptedState -> ConnectionState.CONNECTION_FAILED
                    else -> ConnectionState.DISCONNECTED
                }
            }
        }

        this.connectionState.value = currentState
    }

    fun sendBytes(bytes: ByteArray) {
        gattClient?.let {
            // Writing requires both a stored client and an open gatt; otherwise the bytes are
            // dropped silently.
            val connectedGatt = it.gatt

            if (connectedGatt != null) {
                it.write(bytes)
            }
        }
    }

    /**
     * Sends a status packet each time the race flow emits a race in STARTING; null races and other
     * states are ignored, and repeated STARTING emissions send again.
     */
    private class PacketSendCollector(private val repository: ZalmeNiaRepository) : FlowCollector<RaceItem?> {
        override suspend fun emit(value: RaceItem?) {
            if (value != null) {
                if (value.race.state == ServiceState.STARTING) {
                    val packet = repository.buildStatusPacket(value)
                    repository.sendBytes(packet)
                }
            }
        }
    }

    /**
     * Ignores the emitted value and recomputes from bleConnectionState.value, then marks the race
     * repository disconnected unless the result is CONNECTION_SUCCESS.
     */
    private class ConnectionStateCollector(private val repository: ZalmeNiaRepository):
        FlowCollector<app.ble.ConnectionState<UARTData>> {
        override suspend fun emit(value: app.ble.ConnectionState<UARTData>) {
            repository.updateConnectionState()
            repository.raceRepository.disconnected =
                repository.connectionState.value != ConnectionState.CONNECTION_SUCCESS
        }
    }

    // 19-byte status packet: "#S", version, two zero bytes, 10 code bytes,
    // then two big-endian 16-bit values in seconds
    fun buildStatusPacket(race: RaceItem): ByteArray {
        val buffer = ByteArray(19)
        val version = 1

        buffer[0] = '#'.toByte()
        buffer[1] = 'S'.toByte()
        buffer[2] = version.toByte()
        buffer[3] = 0
        buffer[4] = 0
        // Throws if raceUUID is null or has fewer than 10 elements; only its first 10 are copied.
        val code = race.race.raceUUID!!
        for (index in 0 until 10) {
            buffer[index + 5] = code[index]
        }
        val configuredSeconds = race.configuredRank / 1000
        // Example: primaryLapCount 300000 and configuredRank 60000 give 300 + 60 + 120 = 480
        // seconds.
        val totalSeconds = race.primaryLapCount / 1000 + configuredSeconds + 120
        // 480 is 0x01E0, so the bytes are 0x01 then 0xE0; only the low 16 bits of the value are
        // kept.
        buffer[15] = (totalSeconds shr 8 and 0xff).toByte()
        buffer[16] = (totalSeconds and 0xff).toByte()
        buffer[17] = (race.secondaryLapCount / 1000 shr 8 and 0xff).toByte()
        buffer[18] = (race.secondaryLapCount / 1000 and 0xff).toByte()
        return buffer
    }

}
