package zalmenia.repository

import android.content.Context
import android.content.SharedPreferences
import app.data.dao.DriverDao2
import app.data.dao.ConfigDao
import app.data.entity.RaceConfig
import android.icu.util.Measure
import android.icu.text.MeasureFormat
import android.icu.util.MeasureUnit
import app.race.items.RaceItem
import app.race.items.standings
import app.sharing.CreateCallback
import app.race.items.RacerDetailsItem
import app.sharing.SocketManager
import app.sharing.SoundUtils
import app.state2.RaceType
import app.state2.ServiceState
import com.prinoto.zalmenia.R
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Locale
import kotlin.math.floor

class RaceRepository(
    private val context: Context,
    private val ioDispatcher: CoroutineDispatcher,
    private val defaultDispatcher: CoroutineDispatcher,
    val raceDao: DriverDao2,
    private val sharedPreferences: SharedPreferences,
    val soundUtils: SoundUtils,
    private val socketUtils: SocketManager,
    private val configDao: ConfigDao
) {
    internal var started = false
    internal var stopPending = false

    internal var resetRequested = false
    internal val timeoutFlow = MutableStateFlow(0L)
    private var lastTickTime: Long? = null
    private var raceJob: Job? = null
    private var timerJob: Job? = null
    internal var disconnected = false
    internal val elapsedMillis = MutableStateFlow(0L)
    private var lastSpeechTime = 0L
    private val _currentRace = MutableStateFlow<RaceItem?>(null)
    val currentRaceFlow: StateFlow<RaceItem?> = _currentRace.asStateFlow()
    private var laps = emptyList<RacerDetailsItem>()

    init {
        // On every reconnect the current race is sent again, so the live server gets its session
        // back.
        CoroutineScope(ioDispatcher).launch {
            socketUtils.connectionState.collect { state ->
                if (state == SocketManager.ConnectionState.CONNECTED) {
                    val currentRaceId =
                        _currentRace.value?.race?.raceId
                    currentRaceId?.let {
                        sendRaceToLiveServer(it)
                    }
                }
            }
        }
    }

    /** Keeps currentRaceFlow on the stored race raceId, following its changes. */
    fun loadRace(raceId: Long) {
        raceJob?.cancel()
        raceJob = CoroutineScope(ioDispatcher).launch { getRaceFlow(raceId).collect { _currentRace.value = it } }
    }

    suspend fun prepareRace(race: RaceItem) {
        // Only the first call that finds the stored race INITIALIZED launches the countdown; later
        // calls return while started is set.
        if (this.started) {
            return
        }
        val currentRace =
            getRaceFlow(race.race.raceId).first()
        if (currentRace?.race?.state == ServiceState.INITIALIZED) {
            this.resetRequested = false
            this.started = true
            this.stopPending = false
            // Whichever timeout applies (override, else default) has a floor of 5000: an override
            // of 3000 gives 5000, and a default of 8000 with no override stays 8000.
            this.timeoutFlow.value =
                (if ((race.configuration.countdown
                        ?: race.configuration.defaultCountdown) < 5000
                ) 5000 else race.configuration.countdown
                ?: race.configuration.defaultCountdown).toLong()
            CoroutineScope(defaultDispatcher)
                .launch {
                    CountdownContinuation(
                        this@RaceRepository,
                        race
                    ).invoke()
                }
        }
    }

    fun startRace(race: RaceItem): Job {
        return CoroutineScope(ioDispatcher).launch {
            StartRaceContinuation(
                this@RaceRepository,
                race
            ).invoke()
        }
    }

    fun getRaceFlow(raceId: Long): Flow<RaceItem?> = raceDao.observeRaceWithDetails(raceId)

    /** Stores a race's edited configuration (its name and info, once the race is over). */
    suspend fun updateConfig(config: RaceConfig) = configDao.insertConfiguration(config)

    /** The dispatcher the repository's database work runs on. */
    val dispatcher get() = ioDispatcher

    /**
     * The finished races that are not deleted, newest first (the history). One flow for all calls,
     * so a screen that asks on every recomposition keeps its collection.
     */
    private val finishedRaces = raceDao.observeActiveRaces()
    fun observeRaces(): Flow<List<RaceItem>> = finishedRaces

    /** Soft delete: the race leaves the history. */
    suspend fun deleteRace(raceId: Long) = raceDao.softDeleteRace(raceId)

    internal suspend fun updateRaceStatus(
        status: Int,
        race: RaceItem,
    ) {
        // STOPPED and STARTED also update the socket session; other statuses, such as STOPPING,
        // only reach the database. A started race first sends its session, which the live server
        // otherwise gets only when the socket connects.
        if (status == ServiceState.STOPPED.ordinal) {
            socketUtils.updateSession(3)
        } else if (status == ServiceState.STARTED.ordinal) {
            sendRaceToLiveServer(race.race.raceId)
            socketUtils.updateSession(2)
        }
        raceDao.updateState(status, race.race.raceId)
    }

    private suspend fun sendRaceToLiveServer(raceId: Long) {
        val race = getRaceFlow(raceId).first()
        race?.let {
            if (socketUtils.isLiveEnabled) {
                val data = JSONObject(socketUtils.shareUtils.toJson(listOf(it), true))
                socketUtils.socket.emit("createSession", arrayOf(data), CreateCallback(
                    socketUtils, 1
                ))
            }
        }
    }


    suspend fun saveLapTimes(
        long1: Long,
        long2: Long,
    ) {
        raceDao.updateEndTime(long1, long2)
    }

    private suspend fun handleLapWindow(current: RaceItem) {
        // While the monitor is disconnected, elapsed time stops updating too.
        if (this.disconnected) {
            return
        }
        // A race whose start time is not stored yet has run for no time.
        this.elapsedMillis.value = current.race.startTime?.let { System.currentTimeMillis() - it } ?: 0L
        if (!current.configuration.endWithDuration) {
            return
        }
        // Past the sum of both values the race is stopped. Past configuredRank alone, a race
        // still STARTED in the database moves to STOPPING, so this happens only once.
        if (this.elapsedMillis.value >= current.primaryLapCount + current.configuredRank) {
            stopRace(current.race.raceId)
            return
        } else if (this.elapsedMillis.value >= current.configuredRank) {
            val entity = raceDao.observeRace(current.race.raceId).first()
            if (entity?.state == ServiceState.STARTED) {
                if (current.configuration.raceType == RaceType.RACE) {
                    soundUtils.speak(
                        this.context.getString(R.string.speech_time_over_finish_your_lap)
                    )
                }

                updateRaceStatus(ServiceState.STOPPING.ordinal, current)
                return
            }
        }

        // The preference is in minutes and defaults to 1, giving 60000 ms; 0 turns speech off.
        val speechInterval = this.sharedPreferences.getInt(
            this.context.getString(R.string.speech_interval_preference),
            1
        ) * 60000

        if (speechInterval != 0) {
            // Speech fires once elapsed reaches the next multiple of the interval after
            // lastSpeechTime. With 60000 and lastSpeechTime 65000 the next one is at 120000.
            // Nothing is spoken after configuredRank.
            if ((floor(lastSpeechTime.toDouble() / speechInterval.toDouble())
                    + 1) * speechInterval.toDouble() <= this.elapsedMillis.value && elapsedMillis.value < current.configuredRank
            ) {
                this.lastSpeechTime = elapsedMillis.value
                CoroutineScope(ioDispatcher).launch {
                    SpeechIntervalContinuation(
                        this@RaceRepository,
                        current
                    ).invoke()
                }
            }
        }
    }

    fun startTimer(): Job {
        return CoroutineScope(ioDispatcher).launch {

            // Cancelling the previous timer keeps a single one-second loop running.
            this@RaceRepository.timerJob?.cancel()
            this@RaceRepository.timerJob =
                launch {
                    this@RaceRepository.elapsedMillis.value = 0L
                    this@RaceRepository._currentRace.collect { race ->
                        var current = race

                        // The loop ticks every second while the race is STARTED or STOPPING, and
                        // reads the latest race each time. return@collect only ends the current
                        // emission, so the collector keeps waiting for new values.
                        while (current != null && (current.race.state == ServiceState.STARTED || current.race.state == ServiceState.STOPPING)) {
                            if (this@RaceRepository.elapsedMillis.value >= current.primaryLapCount + current.configuredRank) {
                                return@collect
                            } else {
                                delay(1000L)
                                handleLapWindow(current)
                            }
                            current = this@RaceRepository._currentRace.value
                        }
                        return@collect
                    }
                }
        }
    }

    fun stopRace(t: Long): Job {
        return CoroutineScope(ioDispatcher).launch {
            val race = getRaceFlow(t).first()
            // Even with no stored race, the end sound still plays.
            if (race == null) {
                soundUtils.stop()
                soundUtils.play(soundUtils.klaxonEndSound, false)
                return@launch
            }
            // Lap times are saved with the stop time before the status becomes STOPPED.
            saveLapTimes(
                System.currentTimeMillis(),
                t,
            )
            updateRaceStatus(ServiceState.STOPPED.ordinal, race)
            soundUtils.stop()
            soundUtils.play(soundUtils.klaxonEndSound, false)
        }
    }

}

/**
 * Counts timeoutFlow down a second at a time, plays the start sound's 5 s countdown once 5 s or
 * less are left, and starts the race at 0; a reset or stop request ends it without a start.
 */
internal class CountdownContinuation(private val repository: RaceRepository, private val race: RaceItem) {
    suspend operator fun invoke() {
        val soundUtils = repository.soundUtils
        var countdownPlayed = false
        while (repository.timeoutFlow.value > 0) {
            if (repository.resetRequested || repository.stopPending) {
                repository.started = false
                return
            }
            if (!countdownPlayed && repository.timeoutFlow.value <= 5000) {
                countdownPlayed = true
                val mario = soundUtils.getStartSoundType() == SoundUtils.StartSoundType.MARIO
                soundUtils.play(if (mario) soundUtils.marioStartSound else soundUtils.countdownSound, false)
            }
            delay(1000L)
            repository.timeoutFlow.value = maxOf(0L, repository.timeoutFlow.value - 1000L)
        }
        // The countdown is over: the next INITIALIZED race may count down again.
        repository.started = false
        repository.startRace(race)
    }
}

/** STARTING makes PacketSendCollector send the #S packet; the monitor's reply then starts the race. */
internal class StartRaceContinuation(private val repository: RaceRepository, private val race: RaceItem) {
    suspend operator fun invoke() {
        repository.updateRaceStatus(ServiceState.STARTING.ordinal, race)
        repository.startTimer()
    }
}

/** Speaks the elapsed minutes, then the leader of the standings as LEADER speech. */
internal class SpeechIntervalContinuation(private val repository: RaceRepository, private val race: RaceItem) {
    suspend operator fun invoke() {
        val minutes = Measure(repository.elapsedMillis.value / 60000, MeasureUnit.MINUTE)
        repository.soundUtils.speak(MeasureFormat.getInstance(Locale.getDefault(), MeasureFormat.FormatWidth.WIDE).format(minutes))
        standings(race).firstOrNull()?.let {
            repository.soundUtils.speak(it.driver.name, SoundUtils.SpeechType.LEADER)
        }
    }
}
