/*
 * Holds route composables that need no navigation actions. Drivers ignores its entry, and the web
 * view gets the json argument, or null when it is absent.
 */
package app.zalmenia.di

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import app.drivers.ui.DriversScreen
import app.webview.WebViewScreen

object RouteComposables {

    val driversComposable: @Composable (NavBackStackEntry) -> Unit = { DriversScreen() }

    val webViewComposable: @Composable (NavBackStackEntry) -> Unit = { entry ->
        WebViewScreen(postData = entry.arguments?.getString("json"))
    }
}
