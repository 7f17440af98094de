/*
 * Groups a racer with its driver and recorded lap events.
 */
package app.race.items

import app.data.entity.Driver
import app.data.entity.LapEvent
import app.data.entity.Racer

data class RacerItem (
    val racer: Racer,
    val driver: Driver,
    val lapEvents: List<LapEvent>
)
