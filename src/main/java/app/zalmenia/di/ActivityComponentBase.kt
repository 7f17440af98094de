package app.zalmenia.di

import app.viewmodel.ViewModelFactory
import app.zalmenia.ViewModelComponentBuilderType
import com.prinoto.lapmonitormodule.ZalmeNiaActivity
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint
import dagger.hilt.internal.GeneratedComponent
import dagger.internal.LazyClassKeyMap

/**
 * The activity's component. It is the entry point Hilt's DefaultViewModelFactories and
 * HiltViewModelFactory look up on the activity, so hiltViewModel() and viewModel() get the
 * ViewModels of viewModelKeys from it.
 */
abstract class ActivityComponentBase : GeneratedComponent, DefaultViewModelFactories.ActivityEntryPoint,
    HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint {
    abstract fun viewModelFactory(): ViewModelFactory
    abstract fun injectZalmeNiaActivity(activity: ZalmeNiaActivity)
    abstract fun viewModelKeys(): Set<String>
    abstract fun viewModelComponentBuilder(): ViewModelComponentBuilderType

    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
        viewModelFactory().internalFactory

    override fun getViewModelKeys(): Map<Class<*>, Boolean> = LazyClassKeyMap.of(viewModelKeys().associateWith { true })

    override fun getViewModelComponentBuilder(): ViewModelComponentBuilder = viewModelComponentBuilder()
}
