package app.sharing

import math.LongMath

/**
 * Sorts in descending order because b is compared to a. Elements that are not Numbers throw
 * ClassCastException.
 */
internal class ReverseLongComparator<T> : Comparator<T> {
	override fun compare(a: T, b: T): Int {
		return LongMath.compare((b as Number).toLong(), (a as Number).toLong())
	}
}
