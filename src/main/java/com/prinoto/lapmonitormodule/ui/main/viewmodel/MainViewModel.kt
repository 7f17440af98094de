package com.prinoto.lapmonitormodule.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import repository.LapMonitorRepository
import state.UiState

class MainViewModel(
    zalmeNiaRepository: LapMonitorRepository
) : ViewModel() {
    val uiState = MutableStateFlow<UiState>(UiState.Ready)
    /**
     * uiEvents is a read-only view of uiState, so both always hold the same value.
     */
    val uiEvents = uiState.asStateFlow()

    val laps = zalmeNiaRepository.laps

    val devices = zalmeNiaRepository.devices
}
