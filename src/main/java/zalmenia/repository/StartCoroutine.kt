package zalmenia.repository

import app.ble.ConnectionState

class StartCoroutine(
    private val repository: ZalmeNiaRepository
) {
    /**
     * This only publishes the new connection state to its observers.
     */
    suspend operator fun invoke(state: ConnectionState) {
        repository.connectionState.setValue(state)
    }
}
