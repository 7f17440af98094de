/*
 * Renders the race screen for a back-stack entry. It reads the race id and the new-race flag, and
 * wires up restart and back navigation.
 */
package app.zalmenia.di

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.race.ui.RaceScreen

class RaceRouteContent(
    private val navHost: NavHostController,
    private val actions: AppNavActions
) : @Composable (NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(entry: NavBackStackEntry) {
        // Bundle.getLong gives 0 for a missing key. So raceId is null only when there is no
        // argument bundle at all, and in that case nothing is drawn.
        val raceId = entry.arguments?.getLong("raceId")
        // Without arguments a new race may be started
        val canStartNewRace = entry.arguments?.getBoolean("canStartNewRace") ?: true

        raceId?.let {
            // The last callback only pops the back stack.
            RaceScreen(
                raceId,
                canStartNewRace,
                {
                    // popBackStack() runs before the configuration route opens, with canStartRace
                    // true.
                    navHost.popBackStack()
                    actions.configuration(true)
                },
                { navHost.popBackStack() }
            )
        }
    }
}
