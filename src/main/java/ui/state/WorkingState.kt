package ui.state

import app.state.ManagerState
import app.ble.ConnectionState
import payload.ResultPayload

/**
 * State carrying a [ConnectionState] result.
 */
internal data class WorkingState(val result: ConnectionState<ResultPayload>) : ManagerState()
