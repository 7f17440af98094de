package app.zalmenia.di

import app.zalmenia.ActivityRetainedComponentBuilderType
import app.zalmenia.ServiceComponentBuilderType

/** The application-wide component: builders for the service and activity-retained components. */
abstract class AppComponentBase {
    abstract fun injectApplication()
    abstract fun serviceComponentBuilder(): ServiceComponentBuilderType
    abstract fun activityRetainedComponentBuilder(): ActivityRetainedComponentBuilderType
}
