package app.race.items

import util.sortTime

class RacerTieBreakComparator<T>(
    val baseComparator: Comparator<RacerItem>,
    val raceItem: RaceItem
) : Comparator<RacerItem> {
    /**
     * The base comparator decides first. The lap-derived value is consulted only when it returns
     * zero.
     */
    override fun compare(a: RacerItem, b: RacerItem): Int {
        val compare = baseComparator.compare(a, b)
        return if (compare == 0) {
            // Ties are broken by the lap-derived sort value for the race's type
            val timeA = a.lapEvents.sortTime(raceItem.configuration.raceType)
            val timeB = b.lapEvents.sortTime(raceItem.configuration.raceType)
            // The smaller sort value ranks first.
            compareValues(timeA, timeB)
        } else compare
    }
}
