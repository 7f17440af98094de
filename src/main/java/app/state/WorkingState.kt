package app.state

import android.support.v4.media.b_2
import app.ble.ConnectionState
import app.hts.HtsData

/**
 * Data class equality makes two states with equal results compare equal.
 */
data class WorkingState(
    val result: ConnectionState<HtsData>
) : b_2()
