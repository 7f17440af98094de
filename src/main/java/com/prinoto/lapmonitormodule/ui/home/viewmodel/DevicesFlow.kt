package com.prinoto.lapmonitormodule.ui.home.viewmodel

import app.scanner.DevicesState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Takes objects from the upstream flow, filters them,
// and then sends the filtered object downstream
internal class DevicesFlow(
    val upstream: Flow<DevicesState>,
    val model: HomeViewModel
) : Flow<DevicesState> {

    /**
     * Each collection wraps its collector in a fresh DeviceListFilter, so filtering state is never
     * shared between collectors.
     */
    override suspend fun collect(collector: FlowCollector<DevicesState>): Unit =
        upstream.collect(DeviceListFilter(collector, model))

}
