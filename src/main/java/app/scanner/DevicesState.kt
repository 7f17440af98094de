package app.scanner

import app.bluetooth.DiscoveredDevice

/** What a scan has found: Loading until its first result, then Success with the devices seen. */
data class DevicesState(val result: ScanState = Loading)

sealed interface ScanState

object Loading : ScanState

data class Success(val data: List<DiscoveredDevice>) : ScanState
