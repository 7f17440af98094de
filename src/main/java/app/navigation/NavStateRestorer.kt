/*
 * Rebuilds a NavController from a saved Bundle, reading the standard android-support-nav keys in
 * turn: navigator state, back stack, destination-to-id pairs, per-id saved stacks, and the
 * deep-link flag. Absent keys are skipped or yield null or false.
 */
package app.navigation

import android.content.Context
import android.os.Bundle
import androidx.navigation.NavBackStackEntryState
import androidx.navigation.NavController

class NavStateRestorer(private val context: Context) : (Bundle) -> NavController {
    override fun invoke(savedState: Bundle): NavController {
        val controller = ContainerHelpers.findController(context)
        // Set before any parcelable is read so that saved classes unmarshal with the controller's
        // class loader.
        savedState.classLoader = controller.context.classLoader
        controller.d = savedState.getBundle("android-support-nav:controller:navigatorState")
        controller.e_4 = savedState.getParcelableArray("android-support-nav:controller:backStack")
        // Cleared first so only stacks present in this bundle remain after restoring.
        controller.m.clear()
        val ids = savedState.getIntArray("android-support-nav:controller:backStackDestIds")
        val entryIds = savedState.getStringArrayList("android-support-nav:controller:backStackIds")
        if (ids != null && entryIds != null) {
            // Pairs each destination id with the entry id at the same index; a shorter entryIds
            // list throws.
            for ((index, id) in ids.withIndex()) {
                controller.l[id] = entryIds[index]
            }
        }
        val backStackStates = savedState.getStringArrayList("android-support-nav:controller:backStackStates")
        if (backStackStates != null) {
            for (id in backStackStates) {
                // Each listed id has its own array under a suffixed key; missing arrays are
                // skipped.
                val parcelable = savedState.getParcelableArray("android-support-nav:controller:backStackStates:$id")
                if (parcelable != null) {
                    controller.m[id] = ArrayDeque<NavBackStackEntryState>(parcelable.size).apply {
                        for (parcelable in parcelable) {
                            // Throws ClassCastException if a stored element is not a
                            // NavBackStackEntryState.
                            add(parcelable as NavBackStackEntryState)
                        }
                    }
                }
            }
        }
        controller.f = savedState.getBoolean("android-support-nav:controller:deepLinkHandled")
        return controller
    }
}
