package app.state2

import android.support.v4.media.b_2

/**
 * Stateless singleton, so every reference is the same instance and compares equal.
 */
object Idle : b_2()
