/*
 * Exposes a ViewModel component's providers to Hilt's HiltViewModelFactory, keyed by class through
 * a lazily resolved class-key map.
 */
package app.zalmenia.di

import androidx.lifecycle.ViewModel
import app.di.Provider
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.internal.GeneratedComponent
import dagger.internal.LazyClassKeyMap

/** One ViewModel's component: Hilt's factory takes the ViewModel's provider from its map. */
abstract class ViewModelComponentBase : ViewModelComponent, GeneratedComponent,
    HiltViewModelFactory.ViewModelFactoriesEntryPoint {
    /**
     * Keys are class names as strings, which LazyClassKeyMap turns into classes on lookup.
     */
    abstract fun viewModelProviders(): Map<String, Provider<ViewModel>>

    override fun getHiltViewModelMap(): Map<Class<*>, Provider<ViewModel>> = LazyClassKeyMap.of(viewModelProviders())

    /**
     * No assisted ViewModels: this map is always empty.
     */
    override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = emptyMap()
}
