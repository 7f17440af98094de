package app.zalmenia.di

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.ui.UpdateScreen

/**
 * Shows UpdateScreen and ignores the entry's arguments.
 */
class RaceNavigationAction(private val navHost: NavHostController) : @Composable (NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(entry: NavBackStackEntry) {
        // Up only pops the back stack.
        val onUpSelected: () -> Unit = { navHost.popBackStack() }
        UpdateScreen(onUpSelected)
    }
}
