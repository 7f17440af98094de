/*
 * Subclass of BaseDfuService that gets its SupportRepository from the application's service
 * component in onCreate and names ZalmeNiaActivity as its notification target. Injection runs
 * before the base onCreate, so the field is already set when base setup starts.
 */
package com.prinoto.lapmonitormodule.repository

import com.prinoto.lapmonitormodule.ZalmeNiaApplication
import android.app.Activity
import com.prinoto.lapmonitormodule.ZalmeNiaActivity
import javax.inject.Inject
import zalmenia.repository.BaseDfuService
import zalmenia.repository.SupportRepository

class DfuService(): BaseDfuService(){
	@Inject
	lateinit var runningObserver: SupportRepository
	// The field the service component sets: the same one.
	var dfuRepository: SupportRepository
		get() = runningObserver
		set(value) { runningObserver = value }
	override fun getNotificationTarget(): Class<out Activity>? {

		return ZalmeNiaActivity::class.java
	}

	override fun onCreate() {
		(application as ZalmeNiaApplication).component.serviceComponentBuilder().build().injectDfuService(this)
		super.onCreate()
		// fails if the observer has not been injected
		runningObserver
	}

	override fun onDestroy() {
		super.onDestroy()
		// Reading the lateinit field throws UninitializedPropertyAccessException if onCreate never
		// injected it.
		runningObserver
	}

	override fun isDebug(): Boolean = false
}
