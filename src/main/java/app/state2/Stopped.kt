/*
 * A singleton ManagerState without data, one shared instance app-wide.
 */
package app.state2

import app.state.ManagerState

object Stopped : ManagerState()
