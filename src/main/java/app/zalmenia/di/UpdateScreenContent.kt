/*
 * Renders the settings content with one callback that navigates to the update route. The callback
 * is remembered and keyed on actions, and the entry's arguments are not used.
 */
package app.zalmenia.di

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import settings.ui.SettingsContent

class UpdateScreenContent(private val actions: AppNavActions) : @Composable (NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(entry: NavBackStackEntry) {
        SettingsContent(
            remember(actions) {
                {
                    actions.update()
                }
            }
        )
    }
}
