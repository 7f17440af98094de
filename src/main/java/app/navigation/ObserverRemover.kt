package app.navigation

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleObserver
import androidx.navigation.NavBackStackEntry

/**
 * When the Compose effect is disposed, unregisters the given observer from the back stack entry's
 * lifecycle so it stops receiving events.
 */
class ObserverRemover(
    private val entry: NavBackStackEntry,
    private val observer: LifecycleObserver
) : DisposableEffectResult {
    override fun dispose() {
        entry.lifecycle.removeObserver(observer)
    }
}
