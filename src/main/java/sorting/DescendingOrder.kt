package sorting

/**
 * Compares [Comparable] objects in descending order.
 */
internal object DescendingOrder : Comparator<Comparable<Any>> {
    /**
     * The arguments are swapped, which reverses the natural ordering of the values.
     */
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)
    override fun reversed(): Comparator<Comparable<Any>> = sorting.AscendingOrder
}
