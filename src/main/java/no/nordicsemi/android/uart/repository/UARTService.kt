/*
 * Holds a lateinit UartRepository p; ServiceInjectorBase declares injectUartService for it.
 */
package no.nordicsemi.android.uart.repository

import app.uart.repository.UartRepository

class UARTService {
    lateinit var p: UartRepository
}
