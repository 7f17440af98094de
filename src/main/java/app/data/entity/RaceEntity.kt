package app.data.entity

import app.state2.ServiceState
import java.util.UUID

/**
 * A row of the Race table. raceId is 0 until the row is inserted; raceUUID holds the race's code
 * bytes sent to the lap monitor.
 */
data class RaceEntity(
    val startTime: Long? = null,
    val endTime: Long? = null,
    val state: ServiceState,
    val configurationId: Long,
    val lastRacerId: Int?,
    val lastSeqNumber: Int?,
    val deleted: Boolean = false,
    val longRaceUUID: UUID? = UUID.randomUUID()
) {
    var raceId: Long = 0
    var raceUUID: ByteArray? = null
}
