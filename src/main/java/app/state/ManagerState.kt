package app.state

/**
 * Base of the states a profile's manager reports: the HTS states here (IdleState, WorkingState), the GLS
 * states in ui.state, and app.state2's upload states (Stopped, Empty, Uploading, Ready, Idle, ErrorState),
 * the status of UploadStatus.InProgress.
 */
abstract class ManagerState
