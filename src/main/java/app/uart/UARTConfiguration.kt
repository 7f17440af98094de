/*
 * Named macro set; construction throws IllegalArgumentException with fewer than nine macros.
 */
package app.uart

internal data class UARTConfiguration(
    val id: Int?,
    val name: String,
    val macros: List<UARTMacro>,
) {
    init {
        require(macros.size >= 9) { "Macros should always have 9 positions." }
    }
}
