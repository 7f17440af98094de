package com.prinoto.lapmonitormodule.ui.history.viewmodel

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineDispatcher
import zalmenia.repository.RaceRepository
import app.sharing.RaceShare

/**
 * Holds the dispatcher, race repository, sharing helper and preferences for the history screen.
 */
class HistoryViewModel (
    private val ioDispatcher: CoroutineDispatcher,
    private val raceRepository: RaceRepository,
    private val shareUtils:  RaceShare,
    private val sharedPreferences: SharedPreferences,
) :
    ViewModel() {

}
