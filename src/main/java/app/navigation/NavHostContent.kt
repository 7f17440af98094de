/*
 * Renders an entry by casting its destination to NavHostHolder; other destination types throw
 * ClassCastException.
 */
package app.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

class NavHostContent(private val graph: NavBackStackEntry) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        with(graph.destination as NavHostHolder) {
            content(graph)
        }
    }
}
