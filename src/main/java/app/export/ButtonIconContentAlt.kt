package app.export

import f0.r3
import kotlin.jvm.internal.Lambda
import u.m1_2

/**
 * Renders the string e.g_2.D resolves from iconResId in the button slot; the other arguments to
 * r3.c stay fixed.
 */
class ButtonIconContentAlt(val iconResId: Int?, val index: Int) : Lambda<Unit>(3), Function3<m1_2, h0.g_2, Int, Unit> {
        override fun invoke(btnScope: m1_2, composer: h0.g_2, i: Int) {
            // Skip when the inputs are unchanged and the composer allows skipping
            if (((i and 0x51) xor 0x10) == 0 && composer.B()) {
                composer.f()
            } else {
                r3.c(
                    e.g_2.D(iconResId, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0,
                    null, null, composer, 0, 0, 65534
                )
            }
        }
    }
