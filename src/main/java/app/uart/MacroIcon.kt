package app.uart

/** The icon of a UART macro button (UARTMacro.icon). */
internal enum class MacroIcon
