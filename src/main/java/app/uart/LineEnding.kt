/*
 * Three line-ending choices that each UARTMacro carries with its command.
 */
package app.uart

internal enum class LineEnding {
    LF,
    CR,
    CR_LF
}
