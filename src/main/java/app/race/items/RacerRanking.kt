package app.race.items

import android.content.Context
import android.content.SharedPreferences
import app.utils.createRacerDetailsLapsItem
import formatting.formatTime
import java.util.Locale
import kotlin.math.sqrt

/**
 * The standings of race, first place first, for the race screen and the exports: most crossings,
 * then the race type's tie-break time (the order the leader is spoken in). An ignored (status 2) or
 * removed (status 4) crossing stays in its racer's rows but counts for nothing. Each row's laps are
 * newest first. Its statistics count the laps that show a duration and are not removed (statuses
 * 0, 1; a first crossing is no lap). highlight marks the racer who crossed last.
 */
fun rankRacers(context: Context, preferences: SharedPreferences, race: RaceItem): List<RacerDetailsItem> {
    val config = race.configuration
    val allLaps = race.lapEvents
    return standings(race).mapIndexed { index, racer ->
        val laps = racer.lapEvents.map {
            createRacerDetailsLapsItem(context, preferences, config.trackLength, config.raceType, allLaps, racer.lapEvents, it)
        }.sortedWith(LapTimestampComparator<RacerDetailsLapsItem>())
        val counted = laps.filter { it.numberValue != -1 && it.status != 4 && it.getFormattedDuration().isNotEmpty() }.reversed()
        val times = counted.map { it.durationValue }
        val best = counted.minByOrNull { it.durationValue }
        val avg = if (times.isEmpty()) 0.0 else times.average()
        val std = if (times.isEmpty()) 0.0 else sqrt(times.sumOf { (it - avg) * (it - avg) } / times.size)
        val total = laps.firstOrNull()?.timestampValue ?: 0L
        // Forecast at the average pace: laps done when a timed race ends, else the time to finish its laps.
        val forecastLaps = if (avg > 0 && config.endWithDuration) (race.configuredRank / avg).toInt().toString() else "-"
        val forecastTime = if (avg > 0 && !config.endWithDuration) lapTime((avg * (config.nbLaps ?: config.defaultLaps)).toLong()) else "-"
        RacerDetailsItem(
            racer.racer, index + 1, racer.driver.name, racer.racer.tpId, times.size.toString(), formatTime(total, true),
            lapTime(times.lastOrNull()), lapTime(best?.durationValue), racer.racer.racerId == race.race.lastRacerId?.toLong(),
            best?.numberValue?.toString() ?: "-", lapTime(times.windowed(3).minOfOrNull { it.sum() }),
            lapTime(avg(times)), lapTime(avg(times.sorted().take(5))), lapTime(avg(times.sorted().take(10))),
            forecastLaps, forecastTime, lapTime(if (times.isEmpty()) null else std.toLong()),
            if (avg > 0) String.format(Locale.US, "%.0f%%", 100 - std * 100 / avg) else "-", best?.speed ?: "", laps
        )
    }
}

/** race's racers, first place first: most counted crossings, then the race type's tie-break time. */
fun standings(race: RaceItem): List<RacerItem> {
    val ranking = RacerTieBreakComparator<RacerItem>(RacerLapCountComparator<RacerItem>(), race)
    val counting = race.racers.associateWith { it.copy(lapEvents = it.lapEvents.filter { lap -> lap.status != 2 && lap.status != 4 }) }
    return race.racers.sortedWith(compareBy(ranking) { counting.getValue(it) })
}

private fun avg(times: List<Long>): Long? = if (times.isEmpty()) null else times.average().toLong()

private fun lapTime(millis: Long?): String = if (millis == null) "-" else formatTime(millis, millis >= 60000)
