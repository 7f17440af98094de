package ui.viewmodel

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner

object ViewModelOwnerResolver {
    val localViewModelOwner = compositionLocalOf<ViewModelStoreOwner?> { null }
    
    /**
     * An owner provided through localViewModelOwner takes priority. Otherwise it is looked up from
     * the current view tree, and the cast fails if the local value is not a View.
     */
    @Composable
    fun resolveViewModelOwner(): ViewModelStoreOwner? {
        val customOwner = localViewModelOwner.current
        if (customOwner != null) {
            return customOwner
        }
        
        // Fall back to the owner attached to the current view tree
        val view = LocalView.current as View
        return view.findViewTreeViewModelStoreOwner()
    }
}
