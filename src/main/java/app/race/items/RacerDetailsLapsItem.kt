package app.race.items

import formatting.formatTime

/**
 * LapTimestampComparator orders these rows newest first by timestampValue.
 */
data class RacerDetailsLapsItem(
    val lapEventId: Long,
    val numberValue: Int,
    val sequenceNumber: Int,
    val timestampValue: Long,
    val timestampOffsetValue: Long,
    val durationValue: Long,
    val speed: String,
    val status: Int
) {
    // Statuses 0, 1 and 4 show the lap duration; any other status shows nothing.
    fun getFormattedDuration(): String =

        when (status) {
            0,
            1,
            4,
            -> formatTime(durationValue, false)
            else -> ""
        }
}
