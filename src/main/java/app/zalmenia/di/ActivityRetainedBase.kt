package app.zalmenia.di

import app.retained.ViewModelLifecycleComponent
import app.zalmenia.ActivityComponentBuilderType

/** The component that outlives configuration changes of one activity. */
abstract class ActivityRetainedBase {
    abstract fun activityComponentBuilder(): ActivityComponentBuilderType
    abstract fun retainedComponent(): ViewModelLifecycleComponent
}
