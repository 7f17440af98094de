/*
 * Ranks racers by lap count descending, so more laps sort first.
 */
package app.race.items

class RacerLapCountComparator<T> : Comparator<RacerItem> {
    override fun compare(a: RacerItem, b: RacerItem): Int =
        compareValues(b.lapEvents.size, a.lapEvents.size)
}
