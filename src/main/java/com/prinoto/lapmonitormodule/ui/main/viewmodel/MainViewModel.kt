package com.prinoto.lapmonitormodule.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import zalmenia.repository.ZalmeNiaRepository

class MainViewModel(
    zalmeNiaRepository: ZalmeNiaRepository
) : ViewModel() {
    /**
     * The lap monitor's connection state and its low-battery flag, for the top bar.
     */
    val isConnected = zalmeNiaRepository.connectionState

    val batteryLow = zalmeNiaRepository.statusFlag
}
