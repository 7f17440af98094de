/*
 * Binds a session and device to the repository's start call, which runs when the object is
 * invoked.
 */
package zalmenia.repository

import app.uart.GattClient
import app.bluetooth.DiscoveredDevice

internal class StartZalmeNiaLambda(
    private val repository: ZalmeNiaRepository,
    private val session: GattClient,
    private val lapRecord: DiscoveredDevice,
) {
    suspend operator fun invoke() = repository.start(session, lapRecord)
}
