/*
 * Collects connection-state updates and, on each ready state, routes every UART message not yet in
 * the service's handledMessages list by the type byte of its payload. Lap packets start
 * AddEventCoroutine on the events dispatcher. Status packets start SetRaceStartedCoroutine on the
 * IO dispatcher. Type 100 packets set the repository's statusFlag from a voltage reading. Because
 * handledMessages is shared with ZalmeNiaService and checked before any work, a message that shows
 * up again in a later state is handled only once.
 */
package com.prinoto.lapmonitormodule.repository

import app.ble.ConnectionState
import app.ble.ReadyState
import app.uart.UARTData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import zalmenia.repository.AddEventCoroutine
import zalmenia.repository.SetRaceStartedCoroutine

class PacketBatchCollector(
    private val service: ZalmeNiaService
): FlowCollector<ConnectionState<UARTData>> {
    override suspend fun emit(value: ConnectionState<UARTData>) {
        if (value is ReadyState<UARTData>) {
            value.data.allMessages.forEach {message ->
                if (!service.handledMessages.contains(message)) {
                    service.handledMessages.add(message)
                    val buff = message.payload
                    // Payloads of 4 bytes or fewer are ignored, and a lap (11 bytes) or status
                    // (15 bytes) packet shorter than its handler reads is dropped.
                    if (buff != null && buff.size > 4) {
                        // packets start with '#', the second byte selects the packet type
                        if (buff[0].toInt() == 35) {
                            // The type byte is read unsigned, so values above 127 do not turn
                            // negative.
                            when (buff[1].toUByte().toInt()) {
                                108 -> if (buff.size >= 11) service.zalmeNiaRepository.apply {
                                    // Each packet gets its own new CoroutineScope, so cancelling
                                    // the service's collector does not cancel work that has
                                    // already started.
                                    CoroutineScope(eventsDispatcher).launch { AddEventCoroutine(buff,
                                            this@apply
                                        )() }
                                }
                                115 -> if (buff.size >= 15) service.zalmeNiaRepository.apply {
                                    CoroutineScope(ioDispatcher).launch { SetRaceStartedCoroutine(this@apply,
                                            buff)() }
                                }
                                // No extra length check is needed here, because the size > 4 test
                                // already guarantees that buff[3] exists.
                                100 -> service.zalmeNiaRepository.apply {
                                    // Worked example: byte 168 gives 168/255 × 3.6 ≈ 2.37, below
                                    // 2.40, so statusFlag becomes true. Byte 171 gives ≈ 2.41, so
                                    // statusFlag becomes false.
                                    val voltage = (buff[3].toUByte().toInt() / 255f) * 3.6f
                                    statusFlag.value = voltage < 2.40f
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
