package app.uart

/** One notification of the monitor's UART TX characteristic; each instance is one message, even with equal bytes. */
class UartMessage(val payload: ByteArray?)
