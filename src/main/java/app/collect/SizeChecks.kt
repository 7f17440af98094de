/*
 * Rejects a negative Int with IllegalArgumentException naming it; returns others unchanged.
 */
package app.collect

object SizeChecks {
    fun checkNonNegative(value: Int, name: String): Int {
        require(value >= 0) { "$name cannot be negative but was: $value" }
        return value
    }
}
