package app.livesocket

import java.util.concurrent.ConcurrentHashMap

typealias ConnectionManager = io.socket.client.Manager

/** The manager's own sockets by namespace (Manager.nsps), which Manager.socket(nsp) also reads. */
@Suppress("UNCHECKED_CAST")
val ConnectionManager.namespaces: ConcurrentHashMap<String, SocketClient>
    get() = ConnectionManager::class.java.getDeclaredField("nsps").apply { isAccessible = true }.get(this)
        as ConcurrentHashMap<String, SocketClient>
