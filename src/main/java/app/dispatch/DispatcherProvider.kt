/*
 * Exposes the IO and Default coroutine dispatchers, read once when the object initializes.
 */
package app.dispatch

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object DispatcherProvider {
    val io: CoroutineDispatcher = Dispatchers.IO
    val defaultPool: CoroutineDispatcher = Dispatchers.Default
}
