package com.prinoto.lapmonitormodule.ui.race.viewmodel

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.race.items.RaceItem
import app.race.items.RacerDetailsItem
import app.race.items.RacerDetailsLapsItem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import app.data.entity.LapEvent
import app.data.entity.Racer
import zalmenia.repository.ConfigRepository
import zalmenia.repository.EventRepository
import zalmenia.repository.HistoryRepository
import zalmenia.repository.RaceRepository
import zalmenia.repository.RacerStore
import app.sharing.RaceShare
import app.sharing.SocketManager

class RaceViewModel(
    private val context: Context?,
    val ioDispatcher: CoroutineDispatcher,
    val raceRepository: RaceRepository,
    val driverRepository: EventRepository,
    val racerRepository: RacerStore,
    private val configurationRepository: ConfigRepository,
    private val lapEventRepository: HistoryRepository,
    private val shareUtils: RaceShare,
    private val socketUtils: SocketManager,
    private val sharedPreferences: SharedPreferences,
) : ViewModel() {
    val selectedRacer = mutableStateOf<Racer?>(null)
    val selectedRace get() = selectedRacer // the racer details' name for it
    val preferences get() = sharedPreferences
    val raceExporter get() = shareUtils
    val raceTime: Flow<Long> get() = raceRepository.elapsedMillis
    val countdownTime: Flow<Long> get() = raceRepository.timeoutFlow

    fun fetchRace(raceId: Long) {
        // Each call launches in a new scope on the repository's dispatcher, separate from
        // viewModelScope.
        CoroutineScope(raceRepository.dispatcher).launch {
            // Only the current race (the one the lap monitor's packets are for) is reloaded.
            if (raceRepository.currentRaceFlow.value?.raceId == raceId)
                raceRepository.loadRace(raceId)
        }
    }

    /**
     * Returns the launched Job so the caller can wait on or cancel it.
     */
    fun launchRace(
        race: RaceItem?,
        racer: RacerDetailsItem?,
        lap: RacerDetailsLapsItem?,
        startingLap: Int
    ): Job {
        return CoroutineScope(ioDispatcher).launch {
            // Nothing happens while no race is selected.
            if (selectedRace.value != null) {
                // startingLap is the lap's new status
                updateLapItem(lap!!.copy(status = startingLap))
            }
        }
    }

    /** Writes the lap's status; the race's flow then brings the changed laps and standings. */
    suspend fun updateLapItem(lap: RacerDetailsLapsItem) =
        lapEventRepository.lapEventDao.updateStatus(lap.lapEventId, lap.status)

    /** Splits a lap that spans two (a crossing the monitor missed): a crossing added halfway, status 1 (inferred). */
    fun openLap(race: RaceItem, racer: RacerDetailsItem, lap: RacerDetailsLapsItem): Job =
        CoroutineScope(ioDispatcher).launch {
            if (lap.durationValue <= 0) return@launch
            val timestamp = lap.timestampValue + lap.timestampOffsetValue - lap.durationValue / 2
            lapEventRepository.lapEventDao.insert(LapEvent(racer.racer.racerId, lap.sequenceNumber, timestamp, 1))
        }

    /** A race cancelled before it runs: the countdown stops at its next tick and the race leaves the history. */
    fun cancelRace(raceId: Long): Job {
        raceRepository.resetRequested = true
        return CoroutineScope(ioDispatcher).launch { raceRepository.raceDao.softDeleteRace(raceId) }
    }
}
