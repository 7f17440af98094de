/*
 * Exposes io.socket.client.IO internals: its private static managers map through reflection, its
 * logger and its Options type.
 */
package app.livesocket

import io.socket.client.IO
import java.util.concurrent.ConcurrentHashMap
import java.util.logging.Logger

/** io.socket.client.IO's state: its managers by origin and its logger. */
object SocketFactory {
    /**
     * get(null) reads the static field, and Field.get returns the object stored there, so this is
     * IO's own map.
     */
    @Suppress("UNCHECKED_CAST")
    val managers: ConcurrentHashMap<String, ConnectionManager> =
        IO::class.java.getDeclaredField("managers").apply { isAccessible = true }.get(null)
            as ConcurrentHashMap<String, ConnectionManager>

    val logger: Logger = Logger.getLogger(IO::class.java.name)

    class ConnectOptions : IO.Options()
}
