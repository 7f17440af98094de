/*
 * Sorts Number values from largest to smallest by long value. Any other type throws
 * ClassCastException.
 */
package app.sharing

internal class ReverseLongComparator<T> : Comparator<T> {
	override fun compare(a: T, b: T): Int {
		return (b as Number).toLong().compareTo((a as Number).toLong())
	}
}
