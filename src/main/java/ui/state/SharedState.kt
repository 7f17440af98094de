package ui.state

import android.support.v4.media.b_2

/**
 * Singleton state that carries no result.
 */
internal object SharedState : b_2()
