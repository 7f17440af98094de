/*
 * Aliases the coroutines type CoroutineDispatcher under the name DispatcherHandle.
 */
package app.dispatch

typealias DispatcherHandle = kotlinx.coroutines.CoroutineDispatcher
