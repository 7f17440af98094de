/*
 * Sets and reads ALPN protocols on Bouncy Castle JSSE sockets. configureTls leaves sockets of any
 * other type unchanged.
 */
package re

import ie.Protocol
import org.bouncycastle.jsse.BCSSLSocket
import javax.net.ssl.SSLSocket
import qe.BouncyCastlePlatform
import qe.Protocols

/**
 * Bouncy Castle Socket Adapter Class
 */
class BouncyCastleSocketAdapter : SocketAdapter {
    override fun matchesSocket(socket: SSLSocket): Boolean = socket is BCSSLSocket

    override fun configureTls(socket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        if (matchesSocket(socket)) {
            with(socket as BCSSLSocket) {
                // The parameters object is changed and assigned back so the socket takes the new
                // protocol list.
                parameters = parameters.apply {
                    applicationProtocols = Protocols.toNames(protocols).toTypedArray()
                }
            }
        }
    }

    /**
     * Expects a BCSSLSocket, and turns a null or empty negotiated protocol into null.
     */
    override fun selectedProtocol(socket: SSLSocket): String? {
        return (socket as BCSSLSocket)
            .applicationProtocol
            .takeUnless { it.isNullOrEmpty() }
    }

    override fun isSupported(): Boolean = BouncyCastlePlatform.isSupported
}
