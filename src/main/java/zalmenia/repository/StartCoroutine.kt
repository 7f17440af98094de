/*
 * Stores each BLE connection state in repository.bleState, replacing the previous value.
 */
package zalmenia.repository

import app.ble.ConnectionState
import app.uart.UARTData

class StartCoroutine(
    private val repository: ZalmeNiaRepository
) {
    suspend operator fun invoke(state: ConnectionState<UARTData>) {
        repository.bleState.value = state
    }
}
