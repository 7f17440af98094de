package app.scoping

import app.di.Provider

/** Calls its provider once, without a lock, and hands out that instance (Dagger's SingleCheck). */
class SingleInstanceProvider<T>(provider: Provider<T>) : Provider<T> {
    private val instance by lazy(LazyThreadSafetyMode.PUBLICATION) { provider.get() }

    override fun get(): T = instance
}
