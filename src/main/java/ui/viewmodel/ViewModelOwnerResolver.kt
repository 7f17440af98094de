/*
 * Gives composables an owner. It first checks a composition local that callers can provide, and
 * otherwise asks ViewTreeOwners to find one starting from the current view. The result may be
 * null.
 */
package ui.viewmodel

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.y_2
import androidx.lifecycle.b0_2
import util.ViewTreeOwners

object ViewModelOwnerResolver {
    /**
     * The default is null, so when no provider is present resolveViewModelOwner always takes the
     * view-tree fallback.
     */
    val localViewModelOwner = compositionLocalOf<b0_2?> { null }
    
    @Composable
    fun resolveViewModelOwner(): b0_2? {
        val customOwner = localViewModelOwner.current
        if (customOwner != null) {
            return customOwner
        }
        
        // Fall back to the owner attached to the current view tree
        val view = y_2.f_4.current as View
        return ViewTreeOwners.findOwner(view)
    }
}
