package app.data.entity

import java.util.UUID

/**
 * A driver's transponder in one race (table Racer). racerId is 0 until the row is inserted.
 */
data class Racer(
    @JvmField val driverId: UUID,
    @JvmField val raceId: Long,
    @JvmField val tpId: Int
) {
    @JvmField
    var racerId: Long = 0
}
