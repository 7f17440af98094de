package app.export

import kotlin.jvm.internal.Lambda

object IdentityTextTransform : Lambda<String>(3), Function3<String, h0.g_2, Int, String> {
    override fun invoke(text: String, composer: h0.g_2, changed: Int): String {
        // The start and end calls must stay paired; text passes through unchanged.
        composer.h(-1942052373)
        composer.G()
        return text
    }
}
