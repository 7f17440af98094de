package app.data.entity

/**
 * One transponder crossing (table LapEvent): timestamp in ms since the device started the race.
 */
data class LapEvent(
    @JvmField val racerId: Long,
    @JvmField val sequenceNumber: Int,
    @JvmField val timestamp: Long,
    @JvmField val status: Int
) {
    @JvmField
    var lapEventId: Long = 0
}
