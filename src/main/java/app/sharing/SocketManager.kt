/*
 * Manages the live-sharing socket session. It loads or creates a lasting device UUID and the saved
 * room number, registers connection listeners, and sends room, session and lap events. Every send
 * and connect returns early unless the live-enabled preference is true. connectionState is written
 * both by connect and disconnect and by listeners on the socket's threads. roomId starts from
 * preferences and is updated by the createRoom acknowledgement.
 */
package app.sharing

import android.content.Context
import android.content.SharedPreferences
import app.race.items.RacerDetailsLapsItem
import com.prinoto.zalmenia.R
import io.socket.client.Socket
import io.socket.emitter.Emitter
import android.util.Log
import kotlinx.coroutines.flow.MutableStateFlow
import java.text.SimpleDateFormat
import java.util.UUID
import org.json.JSONObject

class SocketManager(
	val context: Context,
	val preferences: SharedPreferences,
	val socket: Socket,
	val shareUtils: RaceShare
) {
	val tag: String = "SocketUtils"
	/**
	 * Created once and saved, so every run sends the same UUID. RaceShare's JSON export reads the
	 * same value.
	 */
	val deviceUuid: UUID
	val connectionState: MutableStateFlow<ConnectionState> = MutableStateFlow(ConnectionState.DISCONNECTED)
	/**
	 * A stored value of -1 means no room and becomes null here.
	 */
	var roomId: MutableStateFlow<Int?>

	init {
		val existingUuid = preferences.getString(context.getString(R.string.device_uuid_preference), null)
		if (existingUuid != null) {
			deviceUuid = UUID.fromString(existingUuid)
		} else {
			val generatedUuidValue = UUID.randomUUID().toString()
			preferences.edit().putString(context.getString(R.string.device_uuid_preference), generatedUuidValue).apply()
			deviceUuid = UUID.fromString(generatedUuidValue)
		}
		val room = preferences.getInt(context.getString(R.string.live_code_preference), -1)
		roomId = MutableStateFlow(if (room != -1) room else null)

		// The listeners are added in init, so a second manager built on the same socket adds a
		// second set of them.
		socket.on("connect", SocketEventListener(this, 0))
		socket.on("disconnect", DisconnectListener(this))
		socket.on("connect_error", SocketEventListener(this, 1))
	}

	/**
	 * The "disconnect" listener also sets DISCONNECTED, so the state ends there whichever one runs
	 * last.
	 */
	fun disconnect() {
		connectionState.value = ConnectionState.DISCONNECTED
		socket.disconnect()
	}

	fun connect() {
		if (!isLiveEnabled)
			return
		// CONNECTING is set before socket.connect, so a CONNECTED or ERROR set by a listener
		// afterwards is not overwritten.
		connectionState.value = ConnectionState.CONNECTING
		socket.connect()
	}

	val isLiveEnabled
		get() = preferences.getBoolean(context.getString(R.string.live_enabled_preference), false)

	fun createRoom() {
		if (!isLiveEnabled)
			return
		// With no saved room, roomID is sent as an empty string. Otherwise the saved number is
		// sent as text. CreateCallback's event 0 branch handles the reply and stores the returned
		// room.
		var id: String = ""
		roomId.value?.let { id = it.toString() }
		var args = arrayOf(
			JSONObject().apply {
				put("uuid", deviceUuid)
				put("roomID", id)
			}
		)
		socket.emit("createRoom", args, CreateCallback(this, 0))
	}

	fun updateSession(raceStatus: Int) {
		if (!isLiveEnabled)
			return
		var args = arrayOf(
			JSONObject().apply {
				put("state", JSONObject().apply {
					put("status", raceStatus)
					// The date is the send time, formatted with the same pattern RaceShare uses
					// for its JSON dates.
					put("date", SimpleDateFormat(context.getString(R.string.json_time_format)).format(System.currentTimeMillis()))
				})
			}
		)
		socket.emit("UpdateSession", args, UpdateSessionCallback(this))
	}

	fun addLap(transponderId: Int, lap: RacerDetailsLapsItem) {
		if (!isLiveEnabled)
			return
		var args = arrayOf(
			JSONObject().apply {
				put("transponderId", transponderId)
				// The lap always carries its offset-adjusted end timestamp, like toJson with
				// keepOffset set. Its acknowledgement goes to CreateCallback's addLaps branch.
				put("endTimestamp", lap.timestampValue + lap.timestampOffsetValue)
				put("lapId", lap.sequenceNumber)
				put("duration", 0)
				put("name", "name")
				put(
					"kind", when (lap.status) {
						2 -> "merged"
						1 -> "inferred"
						3 -> "removed"
						else -> "normal"
					}
				)
			}
		)
		socket.emit("addLaps", args, CreateCallback(this, 2))
	}

	enum class ConnectionState {
		ERROR,
		DISCONNECTED,
		CONNECTING,
		CONNECTED

	}
}

/** "connect" (event 0) marks the session CONNECTED, "connect_error" (event 1) ERROR. */
internal class SocketEventListener(private val outer: SocketManager, private val event: Int) : Emitter.Listener {
	override fun call(vararg args: Any?) {
		outer.connectionState.value = if (event == 0) SocketManager.ConnectionState.CONNECTED else SocketManager.ConnectionState.ERROR
	}
}

/** "disconnect": a server that drops the app, or disconnect(), leaves the session DISCONNECTED. */
internal class DisconnectListener(private val outer: SocketManager) : Emitter.Listener {
	override fun call(vararg args: Any?) {
		Log.i("SocketUtils", "disconnect")
		outer.connectionState.value = SocketManager.ConnectionState.DISCONNECTED
	}
}
