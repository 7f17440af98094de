package app.scoping

import app.di.Provider

/** Calls its provider once, under a lock, and hands out that one instance (Dagger's DoubleCheck). */
class ProviderFactory<T> private constructor(provider: Provider<T>) : Provider<T> {
    private val instance by lazy { provider.get() }

    override fun get(): T = instance

    companion object {
        fun <T> create(provider: Provider<T>): Provider<T> =
            if (provider is ProviderFactory<*>) provider else ProviderFactory(provider)
    }
}
