package app.state2

import android.support.v4.media.b_2

/**
 * Sealed, so a when over it can be exhaustive without else.
 */
sealed class UploadStatus {
    object Idle : UploadStatus()
    data class InProgress(val status: b_2) : UploadStatus()
}
