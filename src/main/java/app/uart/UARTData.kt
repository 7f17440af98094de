/*
 * Received messages plus optional battery level; allMessages is the same list.
 */
package app.uart

data class UARTData(
    val messages: List<UartMessage> = emptyList(),
    val batteryLevel: Int? = null,
) {
    val allMessages = messages
}
