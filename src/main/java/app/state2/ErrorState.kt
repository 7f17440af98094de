package app.state2

import android.support.v4.media.b_2

/**
 * Overridden toString prints Error(...) rather than the data class default ErrorState(...).
 */
data class ErrorState(val message: String?) : b_2() {
    /**
     * A null message prints as Error(message=null).
     */
    override fun toString(): String = "Error(message=$message)"
}
