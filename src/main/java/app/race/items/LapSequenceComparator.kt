/*
 * Sorts lap events into ascending sequence-number order, smallest number first.
 */
package app.race.items

import app.data.entity.LapEvent

class LapSequenceComparator<T> : Comparator<LapEvent> {
    override fun compare(a: LapEvent, b: LapEvent): Int =
        compareValues(a.sequenceNumber, b.sequenceNumber)
}
