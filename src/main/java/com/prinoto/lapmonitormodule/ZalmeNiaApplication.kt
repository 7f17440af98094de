/*
 * Builds the app-wide AppComponent from five modules when the application is created, then runs
 * its application injection. ZalmeNiaActivity derives its own component from this field, so the
 * field is set in Application.onCreate, which runs before any activity is created.
 */
package com.prinoto.lapmonitormodule

import android.app.Application
import app.bluetooth.BluetoothModule
import app.compose.saveable.ApplicationModule
import app.context.ContextModule
import app.dispatchers.DispatchersModule
import app.storage.DatabaseModule
import app.zalmenia.di.AppComponent
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class ZalmeNiaApplication : Application() {
    /**
     * The program's one object graph, built when the application starts.
     */
    lateinit var component: AppComponent

    override fun onCreate() {
        super.onCreate()
        component = AppComponent(ContextModule(this), DispatchersModule(), DatabaseModule(), ApplicationModule(), BluetoothModule())
        component.injectApplication()
    }
}
