package android.support.v4.media

/** Base of app.state2's upload states (Stopped, Empty, Uploading, Ready, Idle, ErrorState), the status of UploadStatus.InProgress. */
abstract class b_2
