/*
 * Wraps a race with its configuration and racers, deriving an id, one combined lap list and
 * configuration values that fall back to defaults when unset.
 */
package app.race.items

import app.data.entity.LapEvent
import app.data.entity.RaceConfig
import app.data.entity.RaceEntity

data class RaceItem(
    val race: RaceEntity,
    val configuration: RaceConfig,
    val racers: List<RacerItem>
) {
    val raceId: Long
        get() = race.raceId ?: 0L

    /**
     * Built fresh on each access, holding every racer's laps in racer order.
     */
    val lapEvents: List<LapEvent>
        get() = ArrayList<LapEvent>().apply {
            racers.forEach { addAll(it.lapEvents) }
        }

    val primaryLapCount
        get() = configuration.endLapTime ?: configuration.defaultEndLapTime

    val secondaryLapCount
        get() = configuration.minLapTime ?: configuration.defaultMinLapTime

    val configuredRank
        get() = configuration.duration ?: configuration.defaultDuration

}
