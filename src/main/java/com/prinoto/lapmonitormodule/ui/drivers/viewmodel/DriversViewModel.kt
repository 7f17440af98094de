/*
 * Shows the stored drivers and the link's connection state, and while monitoring is on, picks out
 * the driver named by each lap event. A collector started in init reads lapEvents on the IO
 * dispatcher and writes selectedDriver, which setMonitoring gates and clears. Switching monitoring
 * on also sends a status packet built from a freshly made race. Every change to a driver is
 * written through the repository's driverDao on the IO dispatcher.
 */
package com.prinoto.lapmonitormodule.ui.drivers.viewmodel

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prinoto.zalmenia.R
import app.data.entity.Driver
import app.data.entity.RaceConfig
import app.data.entity.RaceEntity
import app.race.items.RaceItem
import app.state2.ServiceState
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.random.Random
import zalmenia.repository.EventRepository
import zalmenia.repository.ZalmeNiaRepository
import app.sharing.SoundUtils

class DriversViewModel(
    val context: Context,
    val ioDispatcher: CoroutineDispatcher,
    private val driverRepository: EventRepository,
    private val zalmeNiaRepository: ZalmeNiaRepository,
    private val soundUtils: SoundUtils,
    val sharedPreferences: SharedPreferences
) : ViewModel() {
    val connectionState = zalmeNiaRepository.connectionState
    val driversFlow = driverRepository.allDrivers
    /**
     * Holds the last lap-event value taken while monitoring was on; null means no driver is
     * picked.
     */
    val selectedDriver = (MutableStateFlow<Int?>(null))
    val monitoringEnabled = (MutableStateFlow(false))


    init {
        viewModelScope.launch(ioDispatcher) {
            zalmeNiaRepository.lapEvents.collect { value ->
                if (value != null && monitoringEnabled.value && selectedDriver.value != value) {
                    selectedDriver.value = value
                    soundUtils.play(soundUtils.newLapSound, false)
                }
            }
        }
    }

    fun setMonitoring(enabled: Boolean) {
        if (enabled) {
            // buildStatusPacket sends the race's 10-byte code, so this stand-in race needs one too
            val race = RaceEntity(state = ServiceState.INITIALIZED, configurationId = -1L, lastRacerId = null, lastSeqNumber = null)
                .also { it.raceUUID = Random.nextBytes(10) }
            val item = RaceItem(race, RaceConfig(duration = 1800000, minLapTime = 1000), emptyList())
            // The packet goes out before monitoringEnabled turns true, so lap events reaching the
            // collector in between are still ignored.
            zalmeNiaRepository.sendBytes(zalmeNiaRepository.buildStatusPacket(item))
        } else {
            // resets the selected driver
            selectedDriver.value = null
        }
        // Set last in both branches; on disable, the selection is cleared while the flag is still
        // true.
        monitoringEnabled.value = enabled
    }

    fun getListItems(): List<String> {
        // Reads the string-array resource again on every call and returns a new list.
        return context.resources.getStringArray(R.array.list_items).toList()
    }

    /**
     * Returns the launched Job, so callers may wait for the write; the DAO call runs on
     * ioDispatcher.
     */
    fun update(driver: Driver) = viewModelScope.launch(ioDispatcher) {
        driverRepository.driverDao.update(driver)
    }

    /**
     * Monitoring goes off first. A null number stores nothing; a new driver is added active in
     * list rank, an existing one gets the name, number and list.
     */
    fun saveDriver(entry: Driver?, name: String, number: Int?, rank: Int) {
        setMonitoring(false)
        val tpId = number ?: return
        if (entry == null) {
            val newDriver = Driver(name = name, tpId = tpId, selected = true, list = rank)
            viewModelScope.launch(ioDispatcher) { addDriverRoutine(newDriver) }
        } else {
            // copy keeps every other field of entry, so its selected and removed flags stay as
            // they were.
            update(entry.copy(name = name, tpId = tpId, list = rank))
        }
    }

    /**
     * Suspends until the DAO insert finishes; saveDriver calls it inside a coroutine on
     * ioDispatcher.
     */
    suspend fun addDriverRoutine(driver: Driver) = driverRepository.driverDao.insert(driver)

    /** The driver stays in the table, flagged removed, which every driver list leaves out. */
    fun deleteDriver(driver: Driver) = update(driver.copy(removed = true))
}
