/*
 * Collects key-value pairs into a map that keeps insertion order.
 */
package app.collect

object CompactMap {
    /** Collects entries in insertion order. */
    class Builder<K, V>(expectedSize: Int) {
        private val map = LinkedHashMap<K, V>(expectedSize)

        /**
         * A repeated key replaces its value but keeps its first position.
         */
        fun put(key: K, value: V) {
            map[key] = value
        }

        fun build(): Map<K, V> = map
    }
}
