package util

import app.data.entity.LapEvent
import app.state2.RaceType

/**
 * A racer's tie-break time, smaller ranks first: in a race the time of the last crossing, otherwise
 * the best lap. Long.MAX_VALUE when there is none.
 */
fun List<LapEvent>.sortTime(raceType: RaceType): Long {
    val times = map { it.timestamp }.sorted()
    return if (raceType == RaceType.RACE) {
        times.lastOrNull() ?: Long.MAX_VALUE
    } else {
        times.zipWithNext { a, b -> b - a }.minOrNull() ?: Long.MAX_VALUE
    }
}
