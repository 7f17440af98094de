/*
 * Supplies a NavController on demand by delegating to ContainerHelpers.findController with the
 * held context.
 */
package app.navigation

import android.content.Context
import androidx.navigation.NavController

class NavControllerProvider(private val context: Context) : () -> NavController {
    override fun invoke(): NavController = ContainerHelpers.findController(context)
}
