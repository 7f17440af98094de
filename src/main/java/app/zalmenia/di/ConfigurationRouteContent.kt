/*
 * Renders the configuration screen for its route. It reads the start flag from the back-stack
 * entry and wires up race-start and drivers navigation.
 */
package app.zalmenia.di

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.configuration.ConfigurationScreen

class ConfigurationRouteContent(
    private val actions: AppNavActions,
    private val navHost: NavHostController
) : @Composable (NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(entry: NavBackStackEntry) {
        // The argument is read as a string. toBoolean gives true only for "true" in any letter
        // case, and gives false when the argument is missing.
        val canStartRace = entry.arguments?.getString("canStartRace").toBoolean()

        ConfigurationScreen(
            canStartRace,
            { raceId ->
                navHost.popBackStack()
                // popBackStack() runs first. Races started from here always allow a new race.
                actions.race(raceId, true)
            },
            remember(actions) { { actions.drivers() } }
        )
    }
}
