package app.sharing

import android.util.Log
import arrays.Args
import org.json.JSONObject
import sockets.SocketCallback

internal class UpdateSessionCallback(private val outer: SocketManager) : SocketCallback {
	override fun onResult(args: Array<Any?>) {
		try {
			val json = Args.firstArg(args) as JSONObject
			// A non-200 status becomes an exception, so the server message is logged.
			if (json.getInt("status") != 200) {
				throw Exception(json.getString("message"))
			}
			Log.i(outer.tag, "UpdateSession: success")
		} catch (err: Exception) {
			Log.e(outer.tag, "UpdateSession: ", err)
		}
	}
}
