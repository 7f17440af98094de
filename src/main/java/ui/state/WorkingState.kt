package ui.state

import android.support.v4.media.b_2
import app.ble.ConnectionState
import payload.ResultPayload

/**
 * State carrying a [ConnectionState] result.
 */
internal data class WorkingState(val result: ConnectionState<ResultPayload>) : b_2()
