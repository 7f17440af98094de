/*
 * A ManagerState with upload progress and part counts, all defaulting to zero.
 */
package app.state2

import app.state.ManagerState

data class Uploading(
    val progress: Int = 0,
    val currentPart: Int = 0,
    val partsTotal: Int = 0
) : ManagerState()
