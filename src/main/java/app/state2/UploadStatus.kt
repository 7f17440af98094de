/*
 * Either the idle singleton or an in-progress wrapper around a ManagerState.
 */
package app.state2

import app.state.ManagerState

sealed class UploadStatus {
    object Idle : UploadStatus()
    data class InProgress(val status: ManagerState) : UploadStatus()
}
