package app.livesocket

import java.util.regex.Pattern

/** The patterns io.socket.client.Url parses a server address with. */
object UrlPatterns {
    val plainScheme: Pattern = Pattern.compile("^http|ws$")
    val secureScheme: Pattern = Pattern.compile("^(http|ws)s$")
    val authority: Pattern = Pattern.compile("^(.*@)?([^:]+)(:\\d+)?$")
}
