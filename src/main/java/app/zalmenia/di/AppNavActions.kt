/*
 * Turns app destinations into NavController calls. Each property is a lambda that fills the route
 * placeholders with its arguments, then navigates with the same single-top and restore-state
 * options. Screens get these lambdas instead of the controller.
 */
package app.zalmenia.di

import androidx.navigation.NavController

class AppNavActions(navController: NavController) {

    /**
     * The Boolean is inserted as its string form. For example, configuration(false) navigates to
     * "configuration/false".
     */
    val configuration: (canStartRace: Boolean) -> Unit = { canStartRace ->
        navController.navigate("configuration/{canStartRace}".replace("{canStartRace}", canStartRace.toString())) {
            // Single-top skips pushing a second copy when this destination is already on top, and
            // restoreState brings back any state saved for it.
            launchSingleTop = true; restoreState = true
        }
    }

    /**
     * For example, race(42, true) navigates to "race/42/true".
     */
    val race: (raceId: Long, canStartNewRace: Boolean) -> Unit = { raceId, canStartNewRace ->
        navController.navigate(
            "race/{raceId}/{canStartNewRace}"
                .replace("{raceId}", raceId.toString())
                .replace("{canStartNewRace}", canStartNewRace.toString())
        ) {
            launchSingleTop = true; restoreState = true
        }
    }

    val history: () -> Unit = {
        navController.navigate("history") { launchSingleTop = true; restoreState = true }
    }

    val settings: () -> Unit = {
        navController.navigate("settings") { launchSingleTop = true; restoreState = true }
    }

    val drivers: () -> Unit = {
        navController.navigate("drivers") { launchSingleTop = true; restoreState = true }
    }

    /**
     * The json text is substituted into the route exactly as given, with no encoding.
     */
    val webView: (json: String) -> Unit = { json ->
        navController.navigate("webview/{json}".replace("{json}", json)) {
            launchSingleTop = true; restoreState = true
        }
    }

    val update: () -> Unit = {
        navController.navigate("update") { launchSingleTop = true; restoreState = true }
    }
}
