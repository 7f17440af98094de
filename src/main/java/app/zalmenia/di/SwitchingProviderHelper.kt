package app.zalmenia.di

import app.di.Provider
import app.scoping.ProviderFactory

/** Each binding of AppComponent is built once, by its SwitchingProvider id, and then cached. */
object SwitchingProviderHelper {
    fun <T : Any> create(component: AppComponent, id: Int): Provider<T> =
        ProviderFactory.create(AppComponent.SwitchingProvider(component, id))
}
