/*
 * Turns ranked race results into a plain-text report or a JSON document, then hands either one to
 * the share chooser, a file export or the clipboard. toText reads the export format preference and
 * uses toJson for any value other than 0. exportToFile reads the same preference to choose the
 * file extension and MIME type, so the two agree while that setting stays the same. Each race goes
 * through rankRacers first, and its racers and laps are written in the order that call returns.
 */
package app.sharing

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import app.race.items.rankRacers
import androidx.core.content.FileProvider
import app.race.items.RaceItem
import app.util.NumberFormatter
import com.prinoto.zalmenia.R
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject
import androidx.core.app.ShareCompat.IntentBuilder as ShareIntentBuilder
import android.content.ClipData
import android.content.ClipboardManager
import app.data.entity.RaceConfig
import app.data.entity.RaceEntity
import app.data.entity.Racer

/**
 * RaceShare: Utilities for sharing, exporting and literalizing race data to other formats
 */
class RaceShare(
    val context: Context,
    val preferences: SharedPreferences
) {
	/**
	 * For each race the report gives a title with kind and start date, then its state. A table
	 * follows with one row per racer: name, laps, time and best. Last comes each racer's lap list
	 * with duration and timestamp.
	 */
	fun toText(races: List<RaceItem>): String {
		return when (preferences.getInt(context.getString(R.string.export_format_preference), 0)) {
			0 -> buildString {
				append(context.getString(R.string.share_info))

				for (race in races) {
					append("\n\n\n")
					val raceData = rankRacers(context, preferences, race)
					append(buildString {
						append(context.getString(race.configuration.kind.labelRes))
						append(" ")
						// A null start time formats as epoch 0. A new SimpleDateFormat is built on
						// each call, using the default locale.
						append(SimpleDateFormat(context.getString(R.string.share_date_format)).format(Date(race.race.startTime ?: 0L)))
						append("\n")

						append(context.getString(R.string.state))
						append(": ")
						// Ordinal 0 shows as initialized and 2 as finished. Every other ordinal
						// shows as running, with elapsed time measured from the start time. For example,
						// a start 90000 ms ago gives an elapsed value of 90000.
						when (race.race.state.ordinal) {
							0 -> append(context.getString(R.string.initialized))
							2 -> {
								append(context.getString(R.string.finished))
								append("\n")
							}
							else -> {
								append(context.getString(R.string.running))
								append("\n")
								append(context.getString(R.string.elapsed))
								append(": ")
								append(
									NumberFormatter.format(
										System.currentTimeMillis() - (race.race.startTime ?: 0L),
										false, 6
									)
								)
								append(" ")
								append(context.getString(R.string.of))
								append(" ")
								append(
									NumberFormatter.format(
										race.configuredRank.toLong(),
										false,
										6
									)
								)
							}

						}

						append("\n")
						append(context.getString(R.string.share_header))

						append("\n")
						append(context.getString(R.string.share_divider))

						append("\n")

						for (racerItem in raceData) {
							append(racerItem.name)
							append(" | ")
							append(racerItem.nbLaps)
							append(" | ")
							append(racerItem.time)
							append(" | ")
							append(racerItem.best)
							append("\n")
						}

						append("\n")
						for (racerItem in raceData) {
							append(racerItem.name)
							append("\n")
							for (lapItem in racerItem.laps) {
								append(context.getString(R.string.lap))
								append(" ")
								// A lap number of -1 prints as a dash.
								append(if (lapItem.numberValue == -1) "-" else lapItem.numberValue.toString())
								append(": ")
								append(lapItem.getFormattedDuration())
								append(" ")
								append(NumberFormatter.format(lapItem.timestampValue, false, 6))
								append("\n")
							}
							append("\n")
						}

					})

				}
			}
			else -> toJson(races, false)
		}
	}

	/**
	 * When keepOffset is true, each lap's offset is added to its end timestamp. When it is false,
	 * the raw timestamp is written.
	 */
	fun toJson(races: List<RaceItem>, keepOffset: Boolean): String {
		val root = JSONObject()
		root.put("deviceName", Build.DEVICE)
		root.put("version", "1.97")
		// If preferences hold no device UUID, put with null leaves the key out. SocketManager's
		// init writes this UUID.
		root.put("deviceUuid", preferences.getString(context.getString(R.string.device_uuid_preference), null))
		root.put("documentType", "com.prinoto.ZalmeNia.raceJsonData")

		val outRaces = JSONArray()
		for (race in races) {
			val data = rankRacers(context, preferences, race)
			val raceObject = JSONObject()
			val config = race.configuration
			raceObject.put("name", config.name)
			raceObject.put("extraTime", race.primaryLapCount)
			raceObject.put("info", config.info)
			// A race without a uuid gets an empty string, so the key is still present.
			raceObject.put("uuid", race.race.uuid?.toString() ?: "")
			raceObject.put("date", SimpleDateFormat(context.getString(R.string.json_time_format)).format(Date(race.race.startTime ?: 0L)))
			// Time-based races write configuredRank. Lap-based races write the override lap count,
			// or defaultLaps when the override is null, raised to at least 1. For example, an
			// override of 0 writes 1.
			raceObject.put(
				"duration",
				if (config.timeBased) race.configuredRank else (config.durationOverride
					?: config.defaultLaps).let { if (it < 1) 1 else it })
			raceObject.put("durationType", if (config.timeBased) "time" else "laps")
			raceObject.put("minLapTime", race.secondaryLapCount)
			raceObject.put(
				"kind",
				when (config.kind.ordinal) {
					0 -> "practice"
					1 -> "qualifying"
					else -> "race"
				}
			)

			val drivers = JSONArray()
			for (driverItem in data) {
				val driverObject = JSONObject()
				driverObject.put("kind", "driver")
				driverObject.put("name", driverItem.name)
				driverObject.put("driverUuid", driverItem.racer.uuid)
				driverObject.put("transponderId", driverItem.tpId)

				val laps = JSONArray()
				for (lapItem in driverItem.laps) {
					val lap = JSONObject()
					lap.put(
						"endTimestamp",
						if (keepOffset) lapItem.timestampValue + lapItem.timestampOffsetValue else lapItem.timestampValue
					)
					lap.put("lapId", lapItem.sequenceNumber)
					lap.put(
						"kind",
						when (lapItem.status) {
							2 -> "merged"
							1 -> "inferred"
							3 -> "removed"
							else -> "normal"
						}
					)
					laps.put(lap)
				}

				driverObject.put("laps", laps)
				drivers.put(driverObject)
			}

			raceObject.put("drivers", drivers)
			outRaces.put(JSONObject(raceObject.toString(2)))
		}
		root.put("races", outRaces)
		return root.toString(2)
	}

	/**
	 * When the export-as preference is 1, the text is written to a timestamped file in the app's
	 * files directory and shared as a stream through FileProvider. Any other value shares it as
	 * inline text.
	 */
	fun exportToFile(context: Context, text: String) {
		if (preferences.getInt(
				context.getString(R.string.export_as_preference),
				0
			) == 1
		) {
			val timestamp: String = SimpleDateFormat(context.getString(R.string.json_time_format)).format(
				Date(System.currentTimeMillis())
			)
			// The extension, and the MIME type below, come from the export format preference, not
			// from text. They match toText's output only if that preference did not change between
			// the two calls.
			val filename = String.format(context.getString(R.string.export_file_name), timestamp) + (
					if (preferences.getInt(context.getString(R.string.export_format_preference), 0) == 0) ".txt" else ".json"
					)
			val f = File(context.filesDir, filename)
			// The finally block closes the writer even when write throws. The exception still
			// reaches the caller, and no share is started.
			val fw = FileWriter(f)
			try {
				fw.write(text)
			} finally {
				fw.close()
			}

			val builder = ShareIntentBuilder(context)
			// FileProvider throws IllegalArgumentException when this authority does not match a
			// declared provider, or when the file lies outside that provider's configured paths.
			val uri: Uri? = FileProvider.getUriForFile(context, "com.prinoto.zalmenia.provider", f)
			builder.setStream(null)
			if (uri != null) {
				val uris = ArrayList<Uri>()
				uris.add(uri)
				uris.forEach(builder::addStream)
			}

			val type = if (preferences.getInt(context.getString(R.string.export_format_preference), 0) == 0) {
				"text/plain"
			} else {
				"application/json"
			}
			builder.intent.setType(type)
			builder.start()
		} else {
			shareText(context, text)
		}
	}

	/**
	 * Shares the text inline as EXTRA_TEXT, typed text/plain, through the chooser.
	 */
	fun shareText(context: Context, text: String) {
		val builder = ShareIntentBuilder(context)
		builder.intent.putExtra(Intent.EXTRA_TEXT, text as CharSequence)
		builder.intent.setType("text/plain")
		builder.start()
	}

	/** The chart route's argument: the races' JSON, URI-encoded as the route requires. */
	fun encode(races: List<RaceItem>): String = Uri.encode(toJson(races, false))

	/**
	 * The clip has a null label, and it replaces whatever the clipboard held.
	 */
	fun copyToClipboard(context: Context, text: String) {
		(context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(null, text))
	}
}

// The entity's names for what this file reads; ShareCompat's builder starts through a chooser.
private val RaceConfig.kind get() = raceType
private val RaceConfig.timeBased get() = endWithDuration
private val RaceConfig.durationOverride get() = nbLaps
private val RaceEntity.uuid get() = longRaceUUID
private val Racer.uuid get() = driverId
private fun ShareIntentBuilder.start() = startChooser()
