package app.errors

import app.random.PlatformRandom
import app.random.RandomSource

open class SuppressionBridge {
    /**
     * No-op when the lookup found nothing; errors thrown inside addSuppressed come back wrapped in
     * InvocationTargetException.
     */
    open fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    /** Supplies the default random source. */
    open fun createStrategy(): RandomSource = PlatformRandom()

    /**
     * The reflective scan runs once, when this object is first accessed.
     */
    object ThrowableMethods {
        // Resolved once; null when Throwable has no addSuppressed(Throwable).
        @JvmField
        val addSuppressedMethod = Throwable::class.java.methods
            .firstOrNull { m ->
                val sameArity = m.parameterTypes.size == 1
                // Needs exactly one parameter of type Throwable, not a subtype.
                sameArity && m.parameterTypes.single() == Throwable::class.java &&
                    m.name == "addSuppressed"
            }

        init {
            // Looked up, but the result is not kept.
            Throwable::class.java.methods.firstOrNull { m -> m.name == "getSuppressed" }
        }
    }
}
