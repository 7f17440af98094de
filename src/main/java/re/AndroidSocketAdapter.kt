/*
 * Adapts Android's platform TLS sockets for ALPN on API 29 and later. For a socket that SSLSockets
 * recognises, it turns on session tickets, sets the application protocols, and later reads back
 * the negotiated protocol.
 */
package re

import android.annotation.SuppressLint
import android.net.ssl.SSLSockets
import android.os.Build
import ie.Protocol
import java.io.IOException
import javax.net.ssl.SSLSocket
import qe.Protocols

/**
 * Handles deferred decisions for SSLSocket which are not exposed in the SSLSocket API but are
 * exposed in Android.
 */
@SuppressLint("NewApi")
internal class AndroidSocketAdapter(
) : SocketAdapter {
    override fun isSupported(): Boolean = Protocols.isSupported && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    override fun matchesSocket(socket: SSLSocket): Boolean = SSLSockets.isSupportedSocket(socket)

    @SuppressLint("NewApi")
    override fun configureTls(
        socket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>,
    ) {
        try {
            SSLSockets.setUseSessionTickets(socket, true)
            val sslParameters = socket.sslParameters
            // The parameters are read, changed and written back, because the protocol names only
            // take effect through the setter.
            sslParameters.applicationProtocols = Protocols.toNames(protocols).toTypedArray<String>()
            socket.sslParameters = sslParameters
        } catch (e: IllegalArgumentException) {
            throw IOException("Android internal error", e)
        }
    }

    /**
     * The platform reports that nothing was negotiated as an empty string, which becomes null
     * here.
     */
    @SuppressLint("NewApi")
    override fun selectedProtocol(socket: SSLSocket): String? = socket.applicationProtocol.takeUnless { it == "" }
}
