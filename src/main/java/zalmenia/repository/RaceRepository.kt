package zalmenia.repository

import android.content.Context
import android.content.SharedPreferences
import app.data.dao.DriverDao2
import app.race.items.RaceItem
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
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.math.floor

class RaceRepository(
    private val context: Context,
    private val ioDispatcher: CoroutineDispatcher,
    private val defaultDispatcher: CoroutineDispatcher,
    private val raceDao: DriverDao2,
    private val sharedPreferences: SharedPreferences,
    private val soundUtils: SoundUtils,
    private val socketUtils: SocketManager
) {
    private var started = false
    private var stopPending = false

    private var resetRequested = false
    private val timeoutFlow = MutableStateFlow(0L)
    private var lastTickTime: Long? = null
    private var raceJob: Job? = null
    private var timerJob: Job? = null
    private var finishSpoken = false
    private val elapsedMillis = MutableStateFlow(0L)
    private var lastSpeechTime = 0L
    private val _currentRace = MutableStateFlow<RaceItem?>(null)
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

    private suspend fun handleRace(race: RaceItem) {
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
                (if ((race.configuration.timeoutOverride
                        ?: race.configuration.defaultTimeout) < 5000
                ) 5000 else race.configuration.timeoutOverride
                ?: race.configuration.defaultTimeout).toLong()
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

    private suspend fun updateRaceStatus(
        status: Int,
        race: RaceItem,
    ) {
        // STOPPED and STARTED also update the socket session; other statuses, such as STOPPING,
        // only reach the database.
        if (status == ServiceState.STOPPED.ordinal) {
            socketUtils.updateSession(3)
        } else if (status == ServiceState.STARTED.ordinal) {
            socketUtils.updateSession(2)
        }
        raceDao.updateState(status, race.race.raceId)
    }

    private suspend fun sendRaceToLiveServer(raceId: Long) {
        val race = getRaceFlow(raceId).first()
        race?.let {
            if (socketUtils.isLiveEnabled()) {
                val data = JSONObject(socketUtils.shareUtils.buildRaceJson(it.toShareModel(), true))
                socketUtils.socket.emit("createSession", arrayOf(data), SocketManager.CreateCallback(
                    socketUtils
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
        // Once finishSpoken is set, elapsed time stops updating too.
        if (this.finishSpoken) {
            return
        }
        this.elapsedMillis.value = System.currentTimeMillis() - current.getStartTime()
        if (!current.configuration.autoStop) {
            return
        }
        // Past the sum of both values the race is stopped. Past getConfiguredRank() alone, a race
        // still STARTED in the database moves to STOPPING, so this happens only once.
        if (this.elapsedMillis.value >= current.getPrimaryLapCount() + current.getConfiguredRank()) {
            stopRace(current.race.raceId)
            return
        } else if (this.elapsedMillis.value >= current.getConfiguredRank()) {
            val entity = raceDao.observeRace(current.race.raceId).first()
            if (entity?.state == ServiceState.STARTED) {
                if (current.configuration.type == RaceType.RACE) {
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
            // Nothing is spoken after getConfiguredRank().
            if ((floor(lastSpeechTime.toDouble() / speechInterval.toDouble())
                    + 1) * speechInterval.toDouble() <= this.elapsedMillis.value && elapsedMillis.value < current.getConfiguredRank()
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
                            if (this@RaceRepository.elapsedMillis.value >= current.getPrimaryLapCount() + current.getConfiguredRank()) {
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
