/*
 * One macro slot: an icon, optional command text and a line ending.
 */
package app.uart

internal data class UARTMacro(
    val icon: MacroIcon,
    val command: String?,
    val newLineChar: LineEnding
)
