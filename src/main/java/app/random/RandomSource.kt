/*
 * Integer source whose companion Default forwards nextInt to a default obtained from
 * platformImplementations, so RandomSource.nextInt() works without an instance.
 */
package app.random

import app.platform.platformImplementations
import java.io.Serializable

abstract class RandomSource {
    public abstract fun nextInt(): Int

    companion object Default : RandomSource(), Serializable {
        private val defaultRandom: RandomSource = platformImplementations.defaultPlatformRandom()

        public override fun nextInt(): Int = defaultRandom.nextInt()
    }
}
