package app.utils

import android.content.Context
import android.content.SharedPreferences
import app.data.entity.LapEvent
import app.race.items.RacerDetailsLapsItem
import app.state2.RaceType
import com.prinoto.zalmenia.R
import java.util.Locale

/**
 * The display row of one lap. A race counts its times from the start; other types from the race's
 * first crossing (the offset). A racer's first crossing is no lap: number -1 and duration 0. The
 * speed needs the track length (m) and is shown in the unit of speed_unit_preference (0 km/h, 1 mph).
 */
fun createRacerDetailsLapsItem(
    context: Context, preferences: SharedPreferences, trackLength: Float?, raceType: RaceType,
    allLaps: List<LapEvent>, racerLaps: List<LapEvent>, lap: LapEvent
): RacerDetailsLapsItem {
    // An ignored (2) or removed (4) crossing ends no lap: the next lap runs from the crossing before it.
    val sorted = racerLaps.filter { it == lap || (it.status != 2 && it.status != 4) }.sortedBy { it.timestamp }
    val index = sorted.indexOf(lap)
    val previous = sorted.getOrNull(index - 1)
    val duration = if (previous == null) 0L else lap.timestamp - previous.timestamp
    val offset = if (raceType == RaceType.RACE) 0L else allLaps.minOfOrNull { it.timestamp } ?: 0L
    val speed = if (trackLength == null || duration <= 0) "" else {
        val metersPerSecond = trackLength * 1000f / duration
        val mph = preferences.getInt(context.getString(R.string.speed_unit_preference), 0) == 1
        String.format(Locale.US, "%.1f", metersPerSecond * if (mph) 2.23694f else 3.6f)
    }
    return RacerDetailsLapsItem(
        lap.lapEventId, if (previous == null) -1 else index, lap.sequenceNumber, lap.timestamp - offset,
        offset, duration, speed, lap.status
    )
}
