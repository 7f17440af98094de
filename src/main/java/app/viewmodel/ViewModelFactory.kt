/*
 * Wraps a Hilt InternalFactoryFactory built from the component's ViewModel key set and its
 * ViewModel component builder.
 */
package app.viewmodel

import android.app.Application
import app.zalmenia.ViewModelComponentBuilderType
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.internal.LazyClassKeyMap

/** Hilt's factory of the activity's ViewModel factory, over the component's ViewModel keys. */
class ViewModelFactory(
    application: Application,
    keys: Set<String>,
    builder: ViewModelComponentBuilderType
) {
    /**
     * Built once per instance, with every key mapped to true in a LazyClassKeyMap, the same map
     * shape ActivityComponentBase builds for getViewModelKeys.
     */
    val internalFactory: DefaultViewModelFactories.InternalFactoryFactory =
        DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(LazyClassKeyMap.of(keys.associateWith { true }), builder)
}
