package com.prinoto.lapmonitormodule.ui.settings.viewmodel

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import utils.ShareUtils
import utils.SocketUtils

class SettingsViewModel(
    context: Context?,
    private val sharedPreferences: SharedPreferences,
    private val shareUtils: ShareUtils,
    private val socketUtils: SocketUtils
) : ViewModel() {
    val connectionState = socketUtils.connectionState
    val statusState = socketUtils.timeState

    fun setIntPreference(preferenceName: String, value: Int) {
        // commit() writes synchronously and blocks the calling thread until the value is stored.
        sharedPreferences.edit().putInt(preferenceName, value).commit()
    }

    fun setBooleanPreference(preferenceName: String, value: Boolean) {
        sharedPreferences.edit().putBoolean(preferenceName, value).commit()
    }
}
