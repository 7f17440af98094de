/*
 * Gives Dispatchers.Main, reading it again through the getter on each access.
 */
package app.dispatch.main

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object MainDispatcherSource {
    val dispatcher: CoroutineDispatcher get() = Dispatchers.Main
}
