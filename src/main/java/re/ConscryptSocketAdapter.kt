/*
 * Uses Conscrypt's static helpers to turn on session tickets, set the ALPN protocols on Conscrypt
 * sockets, and read back the negotiated protocol.
 */
package re

import ie.Protocol
import javax.net.ssl.SSLSocket
import org.conscrypt.Conscrypt
import qe.ConscryptPlatform
import qe.Protocols

/**
 * Conscrypt Socket Adapter Class
 */
class ConscryptSocketAdapter : SocketAdapter {
    override fun matchesSocket(socket: SSLSocket): Boolean = Conscrypt.isConscrypt(socket)

    override fun configureTls(socket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        // Non-Conscrypt sockets are skipped here without error, and selectedProtocol returns null
        // for them.
        if (matchesSocket(socket)) {
            Conscrypt.setUseSessionTickets(socket, true)
            Conscrypt.setApplicationProtocols(socket, Protocols.toNames(protocols).toTypedArray())
        }
    }

    override fun selectedProtocol(socket: SSLSocket): String? {
        return if (matchesSocket(socket)) {
            Conscrypt.getApplicationProtocol(socket)
        } else {
            null
        }
    }

    override fun isSupported(): Boolean = ConscryptPlatform.isSupported
}
