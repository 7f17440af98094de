package app.state

/** The unit HTSViewState shows temperatures in; the first is the default. */
enum class TemperatureUnit {
    CELSIUS,
    FAHRENHEIT,
    KELVIN
}
