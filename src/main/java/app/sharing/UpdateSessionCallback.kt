/*
 * Logs the server's reply to an UpdateSession emit: success on status 200, otherwise the server
 * message or the parse error. It changes no state.
 */
package app.sharing

import android.util.Log
import org.json.JSONObject
import io.socket.client.Ack

internal class UpdateSessionCallback(private val outer: SocketManager) : Ack {
	override fun call(vararg args: Any?) {
		try {
			val json = args[0] as JSONObject
			if (json.getInt("status") != 200) {
				throw Exception(json.getString("message"))
			}
			Log.i(outer.tag, "UpdateSession: success")
		} catch (err: Exception) {
			Log.e(outer.tag, "UpdateSession: ", err)
		}
	}
}
