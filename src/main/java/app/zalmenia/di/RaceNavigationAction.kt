package app.zalmenia.di

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.ui.UpdateContent

/**
 * Shows UpdateContent and ignores the entry's arguments.
 */
class RaceNavigationAction(private val navHost: NavHostController) : @Composable (NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(entry: NavBackStackEntry) {
        // Up only calls navHost.m().
        val onUpSelected: () -> Unit = { navHost.m() }
        UpdateContent(onUpSelected)
    }
}
