package app.export

import e.f_2
import e.g_2
import f0.f0_2
import f0.g0_2
import s0.h_2
import u.t1_2
import x0.u_2

object SpacerHelper {
    @JvmStatic
    fun addAlphaSpacer(topPadding: Float, composer: h0.g_2, changed: Int, defaults: Int) {
        var padding = topPadding
        val restartComposer = composer.x(-1523759525)
        val paddingDefaulted = defaults and 1
        // Bit 1 of defaults means topPadding was omitted, marking it static (6); otherwise j
        // compares it: 4 if changed, 2 if unchanged.
        val dirty = if (paddingDefaulted != 0) {
            changed or 6
        } else if ((changed and 0xe) == 0) {
            (if (restartComposer.j(padding)) 4 else 2) or changed
        } else {
            changed
        }
        // Skip when the inputs are unchanged and the composer allows skipping
        if (((dirty and 0xb) xor 2) == 0 && restartComposer.B()) {
            restartComposer.f()
        } else {
            // An omitted padding falls back to 0 only here, after the skip check.
            if (paddingDefaulted != 0) {
                padding = 0f
            }
            val colors = restartComposer.c(g0_2.a_5) as f0_2
            // The fill is colors.o() at 0.3 alpha, and padding is the only varying input.
            f_2.f(
                t1_2.h(
                    f_2.i(
                        t1_2.i(
                            g_2.w(
                                h_2.a_2.l,
                                0f,
                                padding,
                                1
                            ),
                            0.5f
                        ),
                        u_2.b(colors.o(), 0.3f)
                    )
                ),
                restartComposer,
                0
            )
        }
        // Register the restart so the spacer is recomposed with the same arguments
        val scope = restartComposer.N()
        if (scope != null) {
            // The restart reuses the resolved padding, passes the same defaults, and sets bit 1 of
            // changed.
            val finalPadding = padding
            scope.a { nextComposer: h0.g_2, _: Int ->
                addAlphaSpacer(finalPadding, nextComposer, changed or 1, defaults)
            }
        }
    }
}
