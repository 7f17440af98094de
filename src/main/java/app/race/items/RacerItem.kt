package app.race.items

import model.Driver
import model.LapEvent
import model.Racer

/**
 * Each event in lapEvents counts as one lap in the lap-count ranking.
 */
data class RacerItem (
    val racer: Racer,
    val driver: Driver,
    val lapEvents: List<LapEvent>
)
