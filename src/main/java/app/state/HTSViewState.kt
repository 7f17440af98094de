package app.state

import android.support.v4.media.b_2

/**
 * Defaults to the first declared unit, so reordering TemperatureUnit changes the starting unit.
 */
data class HTSViewState(
    val temperatureUnit: TemperatureUnit = TemperatureUnit.values().first(),
    val htsManagerState: b_2 = IdleState
)
