/*
 * ManagerState that carries a connection result of HtsData, unlike the data-free IdleState.
 */
package app.state

import app.ble.ConnectionState
import app.hts.HtsData

data class WorkingState(
    val result: ConnectionState<HtsData>
) : ManagerState()
