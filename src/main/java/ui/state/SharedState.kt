package ui.state

import app.state.ManagerState

/**
 * Singleton state that carries no result.
 */
internal object SharedState : ManagerState()
