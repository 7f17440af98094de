package com.prinoto.lapmonitormodule.ui.home.viewmodel

import android.os.ParcelUuid
import kotlinx.coroutines.flow.FlowCollector

internal class DeviceListFilter(
    val downstream: FlowCollector<fe.a_2>,
    val model: HomeViewModel
) : FlowCollector<fe.a_2> {
  override  suspend fun emit(value: fe.a_2) {
        // Only the fe.h_2 case is filtered. Any other value passes through unchanged.
        val devices = when (val devices = value.b) {
            is fe.h_2 -> {
                val scanRecord = devices.a.filter {
                    // Must advertise the UART service
                    it.m?.m?.b?.contains(ParcelUuid(ud.j_2.a)) == true
                }.filter {

                    // Skip devices without a name
                    !it.d().isNullOrBlank()
                }

                // The selected device is added back when the filters removed it or the scan lacks
                // it, so it stays in the list.
                val currentDevice = model.currentPacket.value
                val combinedDevices = if (currentDevice != null && !scanRecord.contains(currentDevice)) {
                    scanRecord + currentDevice
                } else {
                    scanRecord
                }
                fe.h_2(combinedDevices)
            }
            else -> {
                devices
            }
        }
        // Every emission is rewrapped with 1 as the second argument, replacing whatever value the
        // input carried.
        downstream
            .emit(
                fe.a_2(devices, 1)
            )
    }
}
