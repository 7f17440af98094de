package com.prinoto.lapmonitormodule.repository

import android.app.Activity
import com.prinoto.lapmonitormodule.ZalmeNiaActivity
import javax.inject.Inject
import zalmenia.repository.BaseDfuService
import zalmenia.repository.SupportRepository

class DfuService(): BaseDfuService(){
	@Inject
	lateinit var runningObserver: SupportRepository
	override fun getNotificationTarget(): Class<out Activity>? {

		return ZalmeNiaActivity::class.java
	}

	override fun onCreate() {
		super.onCreate()
		// fails if the observer has not been injected
		runningObserver
	}

	override fun onDestroy() {
		super.onDestroy()
		// Reading the lateinit field throws UninitializedPropertyAccessException if injection
		// never ran, as in onCreate.
		runningObserver
	}

	override val isDebug: Boolean
		get() = false
}
