/*
 * Screen state: temperature unit (first enum constant by default) and manager state (IdleState).
 */
package app.state

data class HTSViewState(
    val temperatureUnit: TemperatureUnit = TemperatureUnit.values().first(),
    val htsManagerState: ManagerState = IdleState
)
