/*
 * Handles the server's acknowledgements for socket requests, choosing the branch by the event code
 * fixed at construction. Code 0 saves the returned room number to preferences and to the manager's
 * roomId flow. Every other code only logs whether the reply reported success.
 */
package app.sharing

import android.util.Log
import com.prinoto.zalmenia.R
import org.json.JSONObject
import io.socket.client.Ack

internal class CreateCallback(
    private val outer: SocketManager,
    private val event: Int
) : Ack {
	/**
	 * A missing argument, a reply that is not JSON, an absent key or a non-200 status all land in
	 * the catch and are only logged. Nothing is rethrown to the socket's thread.
	 */
	override fun call(vararg args: Any?) {
		when (event) {
			0 -> try {
											val json = args[0] as JSONObject
											val data = json.getJSONObject("data")
											if (json.getInt("status") != 200) {
												throw Exception(json.getString("message"))
											}
											val roomId = data.getInt("roomID")
											// Saving the room under the live code key lets the
											// next SocketManager start with this room already in
											// roomId.
											outer.preferences.edit()
												.putInt(outer.context.getString(R.string.live_code_preference), roomId)
												.apply()
											outer.roomId.value = roomId
											Log.i(outer.tag, "createRoom: success")
										} catch (err: Exception) {
											Log.e(outer.tag, "createRoom: ", err)
										}

			1 -> try {
				val json = args[0] as JSONObject
				if (json.getInt("status") != 200) {
					throw Exception(json.getString("message"))
				}
				Log.i(outer.tag, "createSession: success")
			} catch (err: Exception) {
				Log.e(outer.tag, "createSession: ", err)
			}

			else -> try {
				val json = args[0] as JSONObject
				if (json.getInt("status") != 200) {
					throw Exception(json.getString("message"))
				}
				Log.i(outer.tag, "addLaps: success")
			} catch (err: Exception) {
				Log.e(outer.tag, "addLaps: ", err)
			}
		}
	}
}
