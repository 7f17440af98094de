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
    // Keyed on navController, so one repository lives across recompositions and a new one is built
    // only when the controller changes.
    val holder = remember(navController) { ZalmeNiaRepository(navController) }

    NavHost(navController = navController, startDestination = startDestination) {
        composable("home") {
            ConfigurationScreenContent(holder = holder)
        }

        composable(
            route = "configuration/{canStartRace}",
            arguments = listOf(navArgument("canStartRace") { type = NavType.StringType }),
        ) {
            ConfigurationRouteContent(holder = holder, navController = navController)
        }

        // Typed arguments: a route whose raceId segment is not a number, or whose flag is not a
        // boolean, fails to match or parse.
        composable(
            route = "race/{raceId}/{canStartNewRace}",
            arguments = listOf(
                navArgument("raceId") { type = NavType.LongType },
                navArgument("canStartNewRace") { type = NavType.BoolType },
            ),
        ) {
            RaceRouteContent(navController = navController, holder = holder)
        }

        composable("history") {
            RaceActionsContent(holder = holder)
        }

        composable("settings") {
            UpdateScreenContent(holder = holder)
        }

        composable("drivers") {
            DriversScreenContent()
        }

        // The json value fills one path segment, so it must be URI-encoded; an unencoded slash
        // would split it and the route would not match.
        composable(
            route = "webview/{json}",
            arguments = listOf(navArgument("json") { type = NavType.StringType }),
        ) {
            ClassificationRouteContent()
        }

        composable("update") {
            RaceNavigationAction(navController = navController)
        }
    }
}
