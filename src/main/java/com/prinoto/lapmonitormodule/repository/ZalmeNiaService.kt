/*
 * Foreground service that, on each start command, stores the device's address as the last
 * connected one and drops any previous GATT link. It then builds a new GattClient, places it in
 * the repository, and runs three coroutines in its lifecycle scope: one feeding client states to
 * StartCoroutine, one running StartZalmeNiaLambda, and one collecting bleConnectionState through
 * PacketBatchCollector. The socket manager connects and creates a room on creation and disconnects
 * on destruction. handledMessages is shared with the collector.
 */
package com.prinoto.lapmonitormodule.repository

import com.prinoto.lapmonitormodule.ZalmeNiaApplication
import android.content.Intent
import androidx.core.content.edit
import androidx.lifecycle.lifecycleScope
import app.ble.BleForegroundService
import app.bluetooth.DiscoveredDevice
import app.sharing.SocketManager
import app.uart.GattClient
import app.uart.UartMessage
import com.prinoto.zalmenia.R
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import zalmenia.repository.ZalmeNiaRepository
import zalmenia.repository.StartCoroutine
import zalmenia.repository.StartZalmeNiaLambda

/**
 * Keeps the connection to the lap monitor device open and hands the packets
 * it receives to [ZalmeNiaRepository].
 */
class ZalmeNiaService : BleForegroundService() {
    @Inject
    lateinit var zalmeNiaRepository: ZalmeNiaRepository
    @Inject
    lateinit var socketManager: SocketManager
    private var collectJob: Job? = null
    private var stateJob: Job? = null

    override fun onCreate() {
        (application as ZalmeNiaApplication).component.serviceComponentBuilder().build().injectZalmeNiaService(this)
        super.onCreate()
        socketManager.connect()
        socketManager.createRoom()
    }

    override fun onDestroy() {
        collectJob?.cancel()
        socketManager.disconnect()
        super.onDestroy()
    }

    /**
     * This class never clears the list, so it keeps every handled message across link restarts for
     * as long as the service lives.
     */
    val handledMessages = ArrayList<UartMessage>()

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // The intent must carry a DiscoveredDevice under "device-data". A null intent or a missing
        // extra throws NullPointerException.
        val device = intent!!.getParcelableExtra<DiscoveredDevice>("device-data")!!
        lifecycleScope.apply {
            val pref = zalmeNiaRepository.sharedPreferences
            pref.edit(){
                putString(zalmeNiaRepository.context.getString(R.string.last_connected_device_preference), device.address)
            }
            // A new start replaces the previous link: its collectors end, its client disconnects.
            stateJob?.cancel()
            collectJob?.cancel()
            zalmeNiaRepository.gattClient?.disconnect()?.enqueue()
            val stateHolder = GattClient(zalmeNiaRepository.context, this, null)
            zalmeNiaRepository.gattClient = stateHolder
            // Here `this` is the lifecycleScope, so the state collector ends when the service is
            // destroyed.
            stateJob = stateHolder.stateHolder.state.onEach { StartCoroutine(zalmeNiaRepository)(it) }.launchIn(this)
            launch { StartZalmeNiaLambda(zalmeNiaRepository,stateHolder, device)() }

            // Each start command launches a new collector in place of the one cancelled above;
            // onDestroy cancels the latest.
            collectJob = launch {
                zalmeNiaRepository.bleConnectionState.collect(PacketBatchCollector(this@ZalmeNiaService))
            }
        }
        // If the system kills the service, it is restarted with the last intent redelivered, so
        // the same device is reconnected.
        return START_REDELIVER_INTENT
    }
}
