/*
 * Backs the race history screen with the race repository, a share helper and preferences. Deletion
 * runs on the IO dispatcher inside viewModelScope, so a pending delete is cancelled if the model
 * is cleared first.
 */
package com.prinoto.lapmonitormodule.ui.history.viewmodel

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.race.items.RaceItem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import zalmenia.repository.RaceRepository
import app.sharing.RaceShare

class HistoryViewModel (
    val ioDispatcher: CoroutineDispatcher,
    val raceRepository: RaceRepository,
    val shareUtils:  RaceShare,
    val sharedPreferences: SharedPreferences,
) :
    ViewModel() {
    /** Soft delete: the race leaves the history but stays in the database. */
    fun deleteRace(item: RaceItem) {
        viewModelScope.launch(ioDispatcher) { raceRepository.deleteRace(item.raceId) }
    }
}
