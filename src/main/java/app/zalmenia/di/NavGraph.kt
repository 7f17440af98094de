/*
 * Sets up one NavHost with eight string routes. Each route's body builds a content object from the
 * shared AppNavActions holder and/or the controller, then invokes it with that route's back stack
 * entry. Typed path arguments are declared for the configuration, race and webview routes.
 */
package app.zalmenia.di

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument

@Composable
fun AppNavHost(
    navController: NavHostController = rememberNavController(),
    startDestination: String = "home",
) {
    // Keyed on navController, so one set of actions lives across recompositions and a new one is
    // built only when the controller changes.
    val holder = remember(navController) { AppNavActions(navController) }

    // The default start destination "home" matches the first route declared below.
    NavHost(navController = navController, startDestination = startDestination) {
        composable("home") {
            ConfigurationScreenContent(holder)(it)
        }

        // canStartRace is declared as a String rather than a Bool, so the path segment arrives as
        // text.
        composable(
            route = "configuration/{canStartRace}",
            arguments = listOf(navArgument("canStartRace") { type = NavType.StringType }),
        ) {
            ConfigurationRouteContent(holder, navController)(it)
        }

        // Both segments are typed, so for "race/42/true" the entry carries raceId 42L and
        // canStartNewRace true.
        composable(
            route = "race/{raceId}/{canStartNewRace}",
            arguments = listOf(
                navArgument("raceId") { type = NavType.LongType },
                navArgument("canStartNewRace") { type = NavType.BoolType },
            ),
        ) {
            RaceRouteContent(navController, holder)(it)
        }

        composable("history") {
            RaceActionsContent(holder)(it)
        }

        composable("settings") {
            UpdateScreenContent(holder)(it)
        }

        composable("drivers") {
            RouteComposables.driversComposable(it)
        }

        // The whole json value travels in a single path segment.
        composable(
            route = "webview/{json}",
            arguments = listOf(navArgument("json") { type = NavType.StringType }),
        ) {
            RouteComposables.webViewComposable(it)
        }

        // This route's content is built from the controller alone, without the shared holder.
        composable("update") {
            RaceNavigationAction(navController)(it)
        }
    }
}
