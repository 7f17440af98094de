/*
 * Exposes the socket's connection state and room id to the settings screen, shares the room's
 * viewer link as text through RaceShare, and writes int and boolean settings straight into the
 * SharedPreferences passed in.
 */
package com.prinoto.lapmonitormodule.ui.settings.viewmodel

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import app.sharing.RaceShare
import app.sharing.SocketManager

class SettingsViewModel(
    context: Context?,
    private val sharedPreferences: SharedPreferences,
    val shareUtils: RaceShare,
    private val socketUtils: SocketManager
) : ViewModel() {
    /**
     * Both values are read from socketUtils once, when the view model is built, and the aliases
     * below return these same objects.
     */
    val connectionState = socketUtils.connectionState
    val roomId = socketUtils.roomId

    // The screen's names: the socket's state, the SocketManager and the preferences
    val live get() = connectionState
    val repository get() = socketUtils
    val preferences get() = sharedPreferences

    /** Shares the room's viewer link as text. */
    fun shareLiveUrl(context: Context, url: String) = shareUtils.shareText(context, url)

    /**
     * commit() stores the edit synchronously on the calling thread before it returns, so a read
     * made right afterwards sees the new value.
     */
    fun setIntPreference(preferenceName: String, value: Int) {
        sharedPreferences.edit().putInt(preferenceName, value).commit()
    }

    fun setBooleanPreference(preferenceName: String, value: Boolean) {
        sharedPreferences.edit().putBoolean(preferenceName, value).commit()
    }
}
