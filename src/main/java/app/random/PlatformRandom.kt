/*
 * Gives AbstractRandom the java.util.Random that implStorage.get() returns on each read.
 */
package app.random

class PlatformRandom internal constructor() : AbstractRandom() {
    internal val implStorage = ImplStorage()

    override val platformRandom: java.util.Random
        get() = implStorage.get()
}
