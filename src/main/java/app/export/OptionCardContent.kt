package app.export

import f0.f0_2
import f0.g0_2
import f0.s2_2
import kotlin.jvm.internal.Lambda

class OptionCardContent(
    val selected: Boolean,
    val text: String
) : Lambda<Unit>(3), Function3<u.p_2, h0.g_2, Int, Unit> {
    override fun invoke(cardScope: u.p_2, composer: h0.g_2, i: Int) {
        // Skip when the inputs are unchanged and the composer allows skipping
        if (((i and 0x51) xor 0x10) == 0 && composer.B()) {
            composer.f()
        } else {
            // The inner content color is x() from the theme colors.
            val contentColor = (composer.c(g0_2.a_5) as f0_2).x()
            // The fifth argument is 6 when selected and 0 otherwise; the label lambda is wrapped
            // under a fixed key so its identity survives recomposition.
            @Suppress("UNCHECKED_CAST")
            s2_2.a(
                null,
                null,
                0L,
                contentColor,
                if (selected) 6 else 0,
                0.0f,
                null,
                e.c_2.C(composer, -819892719, SelectableLabel(selected, text)) as Function2<h0.g_2, Int, Unit>,
                composer,
                12582912,
                103
            )
        }
    }
}
