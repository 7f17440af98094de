/*
 * Renders the history screen. Picking a race opens it with new races disallowed. A non-null json
 * opens the web view, and a null one does nothing.
 */
package app.zalmenia.di

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import app.history.search.HistoryScreen

class RaceActionsContent(private val actions: AppNavActions) : @Composable (NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(entry: NavBackStackEntry) {
        HistoryScreen(
            remember(actions) { { raceId: Long -> actions.race(raceId, false) } },
            remember(actions) { { json: String? -> json?.let { actions.webView(it) } } }
        )
    }
}
