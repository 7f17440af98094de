package sorting

/**
 * Compares [Comparable] objects in ascending order.
 */
internal object AscendingOrder : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b)
    /**
     * Returns the matching singleton, so reversing twice gives back this object.
     */
    override fun reversed(): Comparator<Comparable<Any>> = sorting.DescendingOrder
}
