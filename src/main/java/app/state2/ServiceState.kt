/*
 * Pairs each service state with an integer code; BY_CODE[n] gives null for unknown codes.
 */
package app.state2

@Suppress("SpellCheckingInspection")
enum class ServiceState(val code: Int) {
    INITIALIZED(0), STARTED(1), STOPPED(2), STARTING(3), STOPPING(4);

    companion object {
        val BY_CODE = values().associateBy { it.code }
    }
}
