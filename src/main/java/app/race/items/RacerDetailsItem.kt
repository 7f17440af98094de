/*
 * Holds a racer's display-ready details: rank, tpId and lap statistics preformatted as strings, a
 * highlight flag, and the racer's per-lap rows.
 */
package app.race.items

import app.data.entity.Racer

data class RacerDetailsItem(
    val racer: Racer,
    val rank: Int,
    val name: String,
    val tpId: Int,
    val nbLaps: String,
    val time: String,
    val last: String,
    val best: String,
    val highlight: Boolean,
    val bestLap: String,
    val bestThreeLaps: String,
    val avgLap: String,
    val avgTopFive: String,
    val avgTopTen: String,
    val forecastLaps: String,
    val forecastTime: String,
    val std: String,
    val consistency: String,
    val speed: String,
    val laps: List<RacerDetailsLapsItem>,
)
