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
import kotlinx.coroutines.launch
import zalmenia.repository.ConfigRepository
import zalmenia.repository.EventRepository
import zalmenia.repository.HistoryRepository
import zalmenia.repository.RaceRepository
import zalmenia.repository.RacerStore
import utils.ShareUtils
import utils.SocketUtils

class RaceViewModel(
    private val context: Context?,
    private val ioDispatcher: CoroutineDispatcher,
    private val raceRepository: RaceRepository,
    private val driverRepository: EventRepository,
    racerRepository: RacerStore,
    private val configurationRepository: ConfigRepository,
    private val lapEventRepository: HistoryRepository,
    private val shareUtils: ShareUtils,
    private val socketUtils: SocketUtils,
    private val sharedPreferences: SharedPreferences,
) : ViewModel() {
    val selectedRace = mutableStateOf<RaceItem?>(null)

    val racers = raceRepository.racers
    val laps = raceRepository.laps

    fun fetchRace(raceId: Long) {
        // Each call launches in a new scope on the repository's dispatcher, separate from
        // viewModelScope.
        CoroutineScope(raceRepository.dispatcher).launch {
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
                // place is computed for every call but only used when the racer is started.
                val place = raceRepository.getPlace(
                    localeToken(context),
                    selectedRace.value!!,
                    racer,
                )
                val resetEvent = lapEventRepository.resetEvent(
                    localeToken(context),
                    selectedRace.value!!,
                    racer,
                    lap,
                    start = true,
                )
                // If resetEvent returns false, a new event is added and the racer is started at
                // place. If it returns true, the racer is only reset to startingLap.
                if (!resetEvent) {
                    lapEventRepository.addEvent(
                        localeToken(context),
                        selectedRace.value!!,
                        racer,
                        lap,
                        sql = false,
                    )
                    // race!! throws inside the launched job when race is null.
                    raceRepository.startRacer(race!!, racer, place, startingLap)
                } else {
                    raceRepository.resetRacer(race!!, racer, startingLap)
                }
            }
        }
    }
}
