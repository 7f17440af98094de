package com.prinoto.lapmonitormodule.ui.home.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Takes objects from the upstream flow, filters them,
// and then sends the filtered object downstream
internal class DevicesFlow(
    val upstream: Flow<fe.a_2>,
    val model: HomeViewModel
) : Flow<fe.a_2> {

    /**
     * Each collection wraps its collector in a fresh DeviceListFilter, so filtering state is never
     * shared between collectors.
     */
    override suspend fun collect(collector: FlowCollector<fe.a_2>): Unit =
        upstream.collect(DeviceListFilter(collector, model))

}
