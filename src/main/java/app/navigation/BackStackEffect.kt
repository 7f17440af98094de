/*
 * Serves as a DisposableEffect body: while visible is true it calls owner.b().b on every current
 * entry, then resets visible so this runs once per true value.
 */
package app.navigation

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry

class BackStackEffect(
    private val visible: MutableState<Boolean>,
    private val entries: State<Set<NavBackStackEntry>>,
    private val owner: BackStackOwner
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        if (visible.value) {
            entries.value.forEach { entry ->
                owner.b().b(entry)
            }
            visible.value = false
        }
        // Returned even when visible was false, so disposal still repeats the call for the entries
        // present then.
        return BackStackDisposer(entries, owner)
    }
}
