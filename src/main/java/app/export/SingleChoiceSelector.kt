package app.export

import ab.w0_2
import androidx.compose.ui.platform.d2_2
import androidx.compose.ui.platform.s0_2
import f0.a0_2
import f0.f0_2
import f0.g0_2
import f0.y_2
import h0.x0_2
import s0.h_2
import u.e_2
import u.j1_2
import u.t1_2
import x0.u_2

object SingleChoiceSelector {
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> showSingleChoice(
        options: List<T>,
        optionToString: (T, h0.g_2, Int) -> String,
        selected: T,
        onClick: (T) -> Unit,
        composer: h0.g_2,
        changed: Int
    ) {
        val restartComposer = composer.x(884419809)

        // Remembered state holding the currently selected option
        restartComposer.h(-492369756)
        // The state is seeded from selected only once; later changes to selected are not copied
        // into it.
        var rememberedState = restartComposer.i()
        val empty = h0.g_2.a_2.b
        if (rememberedState === empty) {
            rememberedState = e.f_2.s(selected)
            restartComposer.z(rememberedState)
        }
        restartComposer.G()
        val selectedState = rememberedState as x0_2<T>

        // Remembered click handler, recreated when the state or the callback changes
        restartComposer.h(511388516)
        val inputsChanged = restartComposer.M(selectedState) or restartComposer.M(onClick)
        var handler = restartComposer.i()
        // Rebuilt when the state or onClick changes identity, so the handler never calls an
        // outdated onClick.
        if (inputsChanged || handler === empty) {
            // Local state updates before onClick, so the highlight moves even if the caller
            // ignores the click.
            handler = { new: T ->
                selectedState.value = new
                onClick(new)
            }
            restartComposer.z(handler)
        }
        restartComposer.G()
        val clickHandler = handler as (Any?) -> Unit

        val sheetShape = z.f_2.a()
        val colorsLocal = g0_2.a_5
        val cardContent: (u.p_2, h0.g_2, Int) -> Unit = { _, cardComposer, cardChanged ->
            // Skip when the inputs are unchanged and the composer allows skipping
            if (((cardChanged and 0x51) xor 0x10) == 0 && cardComposer.B()) {
                cardComposer.f()
            } else {
                val rowModifier = w0_2.c(w0_2.d(cardComposer))
                cardComposer.h(693286680)
                val measurePolicy = j1_2.a(e_2.b, s0.a_2.a_3.i, cardComposer)
                cardComposer.h(-1323940314)
                val density = cardComposer.c(s0_2.e_4) as h2.c_2
                val layoutDirection = cardComposer.c(s0_2.k_3) as h2.k_2
                val viewConfiguration = cardComposer.c(s0_2.o_3) as d2_2
                val nodeFactory = n1.a_2.a_3.b_4
                val materialize = l1.p_2.a(rowModifier)
                // Emit the layout node holding the option cards
                if (cardComposer.L() !is h0.d_2) {
                    e.c_2.N()
                    throw NullPointerException()
                }
                cardComposer.A()
                // While inserting, a new node is created from nodeFactory; otherwise the existing
                // node is reused.
                if (cardComposer.p()) {
                    cardComposer.I(nodeFactory)
                } else {
                    cardComposer.t()
                }
                cardComposer.J()
                e.f_2.z(cardComposer, measurePolicy, n1.a_2.a_3.e_4)
                e.f_2.z(cardComposer, density, n1.a_2.a_3.d_4)
                e.f_2.z(cardComposer, layoutDirection, n1.a_2.a_3.f)
                val updater = e.d_2.a(cardComposer, viewConfiguration, n1.a_2.a_3.g, cardComposer)
                materialize(updater, cardComposer, 0)
                cardComposer.h(2058660585)
                cardComposer.h(-678309503)
                options.forEachIndexed { idx, option ->
                    cardComposer.h(191229899)
                    // A 4-unit spacer goes before every card but the first: three options get two
                    // gaps, and an empty list emits nothing.
                    if (idx > 0) {
                        e.f_2.f(t1_2.p(h_2.a_2.l, 4), cardComposer, 6)
                    }
                    cardComposer.G()

                    val label = optionToString(option, cardComposer, ((changed shr 6) and 8) or (changed and 0x70))
                    // Selection uses equals, so when options hold equal values every one of them
                    // shows as selected.
                    val isSelected = option == selectedState.value

                    // Every card routes through the same remembered handler, passing only its own
                    // option.
                    a0_2.a(
                        r.r_2.d(h_2.a_2.l, false, ValueClickAction(clickHandler, option), 7),
                        z.f_2.a(),
                        null,
                        null,
                        null,
                        e.c_2.C(cardComposer, -819895985, OptionCardContent(isSelected, label))
                            as (u.p_2, h0.g_2, Int) -> Unit,
                        cardComposer,
                        196608,
                        28
                    )
                }
                e.e_2.a(cardComposer)
            }
        }
        // The outer container takes x7.d_2.a(1, o() at 0.6 alpha) as its third argument and x() as
        // its content color.
        a0_2.a(
            null,
            sheetShape,
            x7.d_2.a(1, u_2.b((restartComposer.c(colorsLocal) as f0_2).o(), 0.6f)),
            null,
            y_2.a((restartComposer.c(colorsLocal) as f0_2).x(), 0L, 0L, 0L, restartComposer, 32768, 14),
            e.c_2.C(restartComposer, -819895319, cardContent) as (u.p_2, h0.g_2, Int) -> Unit,
            restartComposer,
            196608,
            9
        )

        // Register the restart so the selector is recomposed with the same arguments
        val scope = restartComposer.N()
        // Without a scope nothing can restart this call, so no lambda is registered.
        if (scope != null) {
            scope.a { nextComposer: h0.g_2, _: Int ->
                showSingleChoice(options, optionToString, selected, onClick, nextComposer, changed or 1)
            }
        }
    }
}
