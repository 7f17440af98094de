/*
 * On dispose, reads the entry set at that moment through State and calls owner.b().b on each
 * entry.
 */
package app.navigation

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry

class BackStackDisposer(
    private val entries: State<Set<NavBackStackEntry>>,
    private val owner: BackStackOwner
) : DisposableEffectResult {
    override fun dispose() {
        entries.value.forEach { entry ->
            owner.b().b(entry)
        }
    }
}
