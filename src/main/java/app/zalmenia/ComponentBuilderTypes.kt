/*
 * Declares one builder interface per component, whose build() returns ServiceInjectorBase,
 * ActivityRetainedBase or ActivityComponentBase; AppComponentBase and ActivityRetainedBase hand
 * these builders out.
 */
package app.zalmenia

import app.zalmenia.di.ActivityComponentBase
import app.zalmenia.di.ActivityRetainedBase
import app.zalmenia.di.ServiceInjectorBase
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder

interface ServiceComponentBuilderType {
    fun build(): ServiceInjectorBase
}

interface ActivityRetainedComponentBuilderType {
    fun build(): ActivityRetainedBase
}

interface ActivityComponentBuilderType {
    fun build(): ActivityComponentBase
}

/** Hilt's builder of a ViewModel's component (savedStateHandle, viewModelLifecycle, build). */
interface ViewModelComponentBuilderType : ViewModelComponentBuilder
