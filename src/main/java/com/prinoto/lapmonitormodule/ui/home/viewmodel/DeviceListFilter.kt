package com.prinoto.lapmonitormodule.ui.home.viewmodel

import android.os.ParcelUuid
import app.scanner.DevicesState
import app.scanner.Success
import app.uart.GattClient
import kotlinx.coroutines.flow.FlowCollector

internal class DeviceListFilter(
    val downstream: FlowCollector<DevicesState>,
    val model: HomeViewModel
) : FlowCollector<DevicesState> {
  override  suspend fun emit(value: DevicesState) {
        // Only the Success case is filtered. Any other value passes through unchanged.
        val devices = when (val devices = value.result) {
            is Success -> {
                val scanRecord = devices.data.filter {
                    // Must advertise the UART service
                    it.scanResult?.scanRecord?.serviceUuids?.contains(ParcelUuid(GattClient.UART_SERVICE_UUID)) == true
                }.filter {

                    // Skip devices without a name
                    !it.displayName().isNullOrBlank()
                }

                // The selected device is added back when the filters removed it or the scan lacks
                // it, so it stays in the list.
                val currentDevice = model.currentPacket.value
                val combinedDevices = if (currentDevice != null && !scanRecord.contains(currentDevice)) {
                    scanRecord + currentDevice
                } else {
                    scanRecord
                }
                Success(combinedDevices)
            }
            else -> {
                devices
            }
        }
        // Every emission is rewrapped as a new state.
        downstream
            .emit(
                DevicesState(devices)
            )
    }
}
