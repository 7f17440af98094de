package app.export

import f0.f0_2
import f0.g0_2
import f0.r3
import kotlin.jvm.internal.Lambda
import s0.h_2
import x0.u_2

class SelectableLabel(
    val selected: Boolean,
    val text: String
) : Lambda<Unit>(2), Function2<h0.g_2, Int, Unit> {
    override fun invoke(composer: h0.g_2, i: Int) {
        // Skip when the inputs are unchanged and the composer allows skipping
        if (((i and 0xb) xor 2) == 0 && composer.B()) {
            composer.f()
        } else {
            val modifier = e.g_2.u(h_2.a_2.l, 14)
            // Selected labels use color t(); unselected ones use o() at 0.6 alpha so they look
            // dimmed.
            val textColor = if (selected) {
                // Each branch opens its own keyed group so the two paths never share slots.
                composer.h(52870099)
                val color = (composer.c(g0_2.a_5) as f0_2).t()
                composer.G()
                color
            } else {
                composer.h(52870208)
                val color = u_2.b(
                    (composer.c(g0_2.a_5) as f0_2).o(),
                    0.6f
                )
                composer.G()
                color
            }
            // The sixth argument also follows selected, switching between y1.t_2.t and y1.t_2.r.
            r3.c(
                text, modifier, textColor, 0L, null, if (selected) y1.t_2.t else y1.t_2.r, null, 0L, null, null, 0L,
                0, false, 0, null, null, composer, 48, 0, 65496
            )
        }
    }
}
