/*
 * Data-free ManagerState singleton, used as HTSViewState's default manager state.
 */
package app.state

object IdleState : ManagerState()
