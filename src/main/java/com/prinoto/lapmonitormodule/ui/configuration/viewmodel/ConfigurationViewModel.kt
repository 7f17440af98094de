/*
 * Holds the race configuration being edited and starts races from it. configState is read once, on
 * construction, from JSON in SharedPreferences. saveEditConfiguration updates both the state and
 * the stored JSON. startRace writes the current configState, a new race and one racer per selected
 * driver to the database. The selected-driver list comes from an int preference: 0 means all
 * drivers, and any other value is passed to observeSelectedByList.
 */
package com.prinoto.lapmonitormodule.ui.configuration.viewmodel

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.entity.Driver
import app.data.entity.RaceConfig
import app.data.entity.RaceEntity
import app.data.entity.Racer
import app.state2.ServiceState
import com.google.gson.Gson
import com.prinoto.zalmenia.R
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.random.Random
import zalmenia.repository.ConfigRepository
import zalmenia.repository.EventRepository
import zalmenia.repository.HistoryRepository
import zalmenia.repository.RaceRepository
import zalmenia.repository.RacerStore

class ConfigurationViewModel(
    val context: Context,
    private val ioDispatcher: CoroutineDispatcher,
    private val mainDispatcher: CoroutineDispatcher,
    private val driverRepository: EventRepository,
    private val configurationRepository: ConfigRepository,
    private val raceRepository: RaceRepository,
    private val lapEventRepository: HistoryRepository,
    private val racerRepository: RacerStore,
    private val sharedPreferences: SharedPreferences
) : ViewModel() {

    val configState = mutableStateOf(
        run {
            val key = context.getString(R.string.edit_configuration_preference)
            val json = configurationRepository.sharedPreferences.getString(key, null)
            // falls back to the defaults when nothing is stored or the JSON can't be read
            val config: RaceConfig = try {
                Gson().fromJson(json, RaceConfig::class.java)
            } catch (e: Exception) {
                if (json != null) {
                    // Only JSON that was stored but failed to parse is logged, so a first run with
                    // no saved key stays silent.
                    Log.e("ConfigurationRepository", "getEditConfiguration: json: " + json, e)
                }
                RaceConfig()
            }
            config
        }
    )

    fun setupSelectedDriversFlow(): Flow<List<Driver>> {
        val key = context.getString(R.string.selected_drivers_list_preference)
        // A missing key reads as 0, which selects the list of all drivers.
        val selectionKey = sharedPreferences.getInt(key, 0)
        return if (selectionKey==0) {
            driverRepository.allDrivers
        } else {
            driverRepository.driverDao.observeSelectedByList(selectionKey)
        }
    }

    fun saveEditConfiguration(config: RaceConfig) {
        configState.value = config
        val key = context.getString(R.string.edit_configuration_preference)
        // commit() writes synchronously on the calling thread, and its Boolean result is ignored.
        configurationRepository.sharedPreferences.edit()
            .putString(key, Gson().toJson(config, RaceConfig::class.java)).commit()
    }

    private var pending = false

    /**
     * Stores the edited configuration, a race on it and one racer per selected driver on
     * ioDispatcher, then calls onStarted with the race id on mainDispatcher. A second call while
     * one is under way does nothing.
     */
    fun startRace(onStarted: (Long) -> Unit) {
        // A call made while a start is pending returns without ever invoking onStarted.
        if (pending) return
        pending = true
        viewModelScope.launch(ioDispatcher) {
            // The returned row id links the new race to this copy of the configuration.
            val configId = configurationRepository.configurationDao.insertAndReturnId(configState.value)
            // raceUUID is the 10-byte code the lap monitor echoes in its packets
            val race = RaceEntity(state = ServiceState.INITIALIZED, configurationId = configId, lastRacerId = null, lastSeqNumber = null)
                .also { it.raceUUID = Random.nextBytes(10) }
            val raceId = raceRepository.raceDao.insertRace(race)
            // first() takes the current selection once. An empty selection inserts the race with
            // no racers.
            for (driver in setupSelectedDriversFlow().first()) {
                racerRepository.racerDao.insertRacer(Racer(driver.driverId, raceId, driver.tpId))
            }
            // pending is reset and the callback runs on mainDispatcher, so onStarted can touch UI
            // state.
            withContext(mainDispatcher) {
                pending = false
                onStarted(raceId)
            }
        }
    }

}
