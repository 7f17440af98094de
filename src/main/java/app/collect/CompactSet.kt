package app.collect

object CompactSet {
    /** The first [size] elements, in order, without repeats. */
    fun of(size: Int, elements: Array<Any?>): Set<Any?> = elements.asList().subList(0, size).toSet()
}
