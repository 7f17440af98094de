package app.state

import android.support.v4.media.b_2

/**
 * Holds no data, so every idle view state shares this one instance.
 */
object IdleState : b_2()
