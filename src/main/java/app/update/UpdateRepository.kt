/*
 * Receives the DFU library's progress callbacks and turns each one into a new uploadFlow value.
 * The usual order is connecting to Stopped, starting to Empty, progress to Uploading, then Ready,
 * an abort, or ErrorState. As a StateFlow, uploadFlow keeps only the latest status and passes on
 * no repeated equal value.
 */
package app.update

import android.content.Context
import app.state2.Empty
import app.state2.ErrorState
import app.state2.Ready
import app.state2.Stopped
import app.state2.Uploading
import app.state2.UploadStatus
import kotlinx.coroutines.flow.MutableStateFlow
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter

/** The DFU library's progress listener: each callback sets the upload status the update screen shows. */
class UpdateRepository(val context: Context) : DfuProgressListenerAdapter() {
    /**
     * Starts at UploadStatus.Idle; no callback here returns it there, so after any DFU event it
     * stays InProgress.
     */
    val uploadFlow = MutableStateFlow<UploadStatus>(UploadStatus.Idle)

    override fun onDeviceConnecting(deviceAddress: String) {
        uploadFlow.value = UploadStatus.InProgress(Stopped)
    }

    override fun onDfuProcessStarting(deviceAddress: String) {
        uploadFlow.value = UploadStatus.InProgress(Empty)
    }

    override fun onProgressChanged(deviceAddress: String, percent: Int, speed: Float, avgSpeed: Float, currentPart: Int, partsTotal: Int) {
        // Speed and average speed are dropped; for example, 40 percent of part 1 of 2 becomes
        // Uploading(40, 1, 2).
        uploadFlow.value = UploadStatus.InProgress(Uploading(percent, currentPart, partsTotal))
    }

    override fun onDfuCompleted(deviceAddress: String) {
        uploadFlow.value = UploadStatus.InProgress(Ready)
    }

    override fun onDfuAborted(deviceAddress: String) {
        // This is app.state2.Idle wrapped in InProgress, not UploadStatus.Idle, so an abort still
        // reads as an in-progress status.
        uploadFlow.value = UploadStatus.InProgress(app.state2.Idle)
    }

    override fun onError(deviceAddress: String, error: Int, errorType: Int, message: String?) {
        // message may be null and is passed on as it is.
        uploadFlow.value = UploadStatus.InProgress(ErrorState(message))
    }
}
