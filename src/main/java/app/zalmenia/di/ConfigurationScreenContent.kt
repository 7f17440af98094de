/*
 * Renders the home screen and hands it callback objects built from the shared navigation actions.
 * The entry's arguments are not used.
 */
package app.zalmenia.di

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import app.bluetooth.ui.HomeScreen

class ConfigurationScreenContent(private val actions: AppNavActions) : @Composable (NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(entry: NavBackStackEntry) {
        // Each remember is keyed on actions, so these objects survive recomposition and are
        // rebuilt only when actions changes.
        val onCanStartTrue = remember(actions) { OnCanStartTrue(actions) }
        val onRaceIdChanged = remember(actions) { OnRaceIdChanged(actions) }
        val onCanStartFalse = remember(actions) { OnCanStartFalse(actions) }
        val onSettingsOpened = remember(actions) { OnSettingsOpened(actions) }
        val onHistoryOpened = remember(actions) { OnHistoryOpened(actions) }

        // The arguments are positional, and history comes before settings here. Reordering them
        // would swap those two callbacks.
        HomeScreen(
            onCanStartTrue,
            onRaceIdChanged,
            onCanStartFalse,
            onHistoryOpened,
            onSettingsOpened
        )
    }
}
