/*
 * Sorts lap rows newest first, because b's timestamp is compared against a's.
 */
package app.race.items

class LapTimestampComparator<T> : Comparator<RacerDetailsLapsItem> {
    override fun compare(a: RacerDetailsLapsItem, b: RacerDetailsLapsItem): Int =
        compareValues(b.timestampValue, a.timestampValue)
}
