/*
 * On dispose, sets the controller's u to false and then calls v(), in that order.
 */
package app.navigation

import androidx.compose.runtime.DisposableEffectResult
import androidx.navigation.NavHostController

class ControllerDisposer(private val controller: NavHostController) : DisposableEffectResult {
    override fun dispose() {
        controller.u = false
        controller.v()
    }
}
