package com.prinoto.lapmonitormodule.repository

import app.ble.ConnectionState
import app.ble.ReadyState
import app.uart.UartData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import zalmenia.repository.AddEventCoroutine
import zalmenia.repository.SetRaceStartedCoroutine

class PacketBatchCollector(
    private val service: ZalmeNiaService
): FlowCollector<ConnectionState<UartData>> {
    /**
     * Only ReadyState values are processed, and each message is handled at most once through
     * service.handledMessages.
     */
    override suspend fun emit(value: ConnectionState<UartData>) {
        if (value is ReadyState<UartData>) {
            value.data.allMessages.forEach {message ->
                if (!service.handledMessages.contains(message)) {
                    service.handledMessages.add(message)
                    val buff = message.payload
                    // Payloads of 4 bytes or fewer are ignored. A minimum of 5 bytes guarantees
                    // that buff[3] exists.
                    if (buff != null && buff.size > 4) {
                        // packets start with '#', the second byte selects the packet type
                        if (buff[0].toInt() == 35) {
                            // The type byte is read unsigned, so it compares in the range 0..255.
                            when (buff[1].toUByte().toInt()) {
                                108 -> service.repository.apply {
                                    // These jobs run in fresh scopes on their own dispatchers, so
                                    // cancelling the collector does not cancel them.
                                    CoroutineScope(eventsDispatcher).launch(block = AddEventCoroutine(buff,
                                            this@apply
                                        ))
                                }
                                115 -> service.repository.apply {
                                    CoroutineScope(ioDispatcher).launch(block = SetRaceStartedCoroutine(this@apply,
                                            buff))
                                }
                                100 -> service.repository.apply {
                                    // Byte 3 scales 0..255 to 0..3.6 V. For example, 169 gives
                                    // about 2.39 V and sets the flag, while 255 gives 3.6 V and
                                    // clears it.
                                    val voltage = (buff[3].toUByte().toInt() / 255f) * 3.6f
                                    connectedFlag.value = voltage < 2.40f
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
