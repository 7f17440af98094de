package app.export

import androidx.compose.ui.platform.d2_2
import androidx.compose.ui.platform.s0_2
import f0.r3
import f0.x2_2
import h0.x0_2
import s0.h_2
import u.e_2
import u.j1_2
import u.t1_2

object ToggleRow {
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun showToggle(
        labelResId: Int,
        value: Boolean,
        enabled: Boolean,
        onValueChange: (Boolean) -> Unit,
        composer: h0.g_2,
        changed: Int,
        defaults: Int
    ) {
        var isEnabled = enabled
        var dirty = changed
        val restartComposer = composer.x(-449349719)
        // Each parameter owns a 3-bit slot in dirty: labelResId 0xe, value 0x70, enabled 0x380,
        // onValueChange 0x1c00. A defaulted parameter fills its slot's two low bits, e.g. 6 or
        // 0x30.
        if ((defaults and 1) != 0) {
            dirty = changed or 6
        } else if ((changed and 0xe) == 0) {
            // l compares labelResId with its stored value: 4 means changed, 2 unchanged.
            dirty = (if (restartComposer.l(labelResId)) 4 else 2) or changed
        }
        if ((defaults and 2) != 0) {
            dirty = dirty or 0x30
        } else if ((changed and 0x70) == 0) {
            dirty = dirty or (if (restartComposer.d(value)) 32 else 16)
        }
        val enabledDefaulted = defaults and 4
        if (enabledDefaulted != 0) {
            dirty = dirty or 0x180
        } else if ((changed and 0x380) == 0) {
            dirty = dirty or (if (restartComposer.d(isEnabled)) 256 else 128)
        }
        if ((defaults and 8) != 0) {
            dirty = dirty or 0xc00
        } else if ((changed and 0x1c00) == 0) {
            dirty = dirty or (if (restartComposer.M(onValueChange)) 2048 else 1024)
        }
        // Skip when the inputs are unchanged and the composer allows skipping
        if (((dirty and 0x16db) xor 0x492) == 0 && restartComposer.B()) {
            restartComposer.f()
        } else {
            // An omitted enabled means true; the restart lambda also reuses this resolved value.
            if (enabledDefaulted != 0) {
                isEnabled = true
            }
            restartComposer.h(-492369756)
            var rememberedChecked = restartComposer.i()
            val empty = h0.g_2.a_2.b
            if (rememberedChecked === empty) {
                rememberedChecked = e.f_2.s(value)
                restartComposer.z(rememberedChecked)
            }
            restartComposer.G()
            val checkedState = rememberedChecked as x0_2<Boolean>
            // A second remembered cell records the last value passed in, kept apart from the
            // displayed state.
            restartComposer.h(-492369756)
            var rememberedLast = restartComposer.i()
            if (rememberedLast === empty) {
                rememberedLast = e.f_2.s(value)
                restartComposer.z(rememberedLast)
            }
            restartComposer.G()
            val lastProp = rememberedLast as x0_2<Boolean>
            // Follow changes of the passed value
            if (lastProp.value != value) {
                checkedState.value = value
                lastProp.value = value
            }

            // Title row
            val rowModifier = t1_2.h(h_2.a_2.l)
            val verticalAlignment = s0.a_2.a_3.j
            val horizontalArrangement = e_2.h
            restartComposer.h(693286680)
            val measurePolicy = j1_2.a(horizontalArrangement, verticalAlignment, restartComposer)
            restartComposer.h(-1323940314)
            val density = restartComposer.c(s0_2.e_4) as h2.c_2
            val layoutDirection = restartComposer.c(s0_2.k_3) as h2.k_2
            val viewConfiguration = restartComposer.c(s0_2.o_3) as d2_2
            val nodeFactory = n1.a_2.a_3.b_4
            val materialize = l1.p_2.a(rowModifier)
            // The row node needs an applier of type h0.d_2; any other applier ends in a throw.
            if (restartComposer.L() !is h0.d_2) {
                e.c_2.N()
                throw NullPointerException()
            }
            restartComposer.A()
            if (restartComposer.p()) {
                restartComposer.I(nodeFactory)
            } else {
                restartComposer.t()
            }
            restartComposer.J()
            e.f_2.z(restartComposer, measurePolicy, n1.a_2.a_3.e_4)
            e.f_2.z(restartComposer, density, n1.a_2.a_3.d_4)
            e.f_2.z(restartComposer, layoutDirection, n1.a_2.a_3.f)
            val updater = e.d_2.a(restartComposer, viewConfiguration, n1.a_2.a_3.g, restartComposer)
            materialize(updater, restartComposer, 0)
            r3.c(
                ContentGroups.startAndGetString(restartComposer, 2058660585, -678309503, labelResId, restartComposer),
                null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, null, null, restartComposer, 0, 0,
                65534
            )
            // Read once so the switch and this pass both see the same state.
            val toggleState = checkedState.value
            restartComposer.h(511388516)
            val inputsChanged = restartComposer.M(checkedState) or restartComposer.M(onValueChange)
            var toggleHandler = restartComposer.i()
            // Rebuilt when the state or onValueChange changes identity, so an outdated callback is
            // never invoked.
            if (inputsChanged || toggleHandler === empty) {
                // Local state flips before onValueChange, so the switch moves even if the caller
                // keeps value unchanged.
                toggleHandler = { newState: Boolean ->
                    checkedState.value = newState
                    onValueChange(newState)
                }
                restartComposer.z(toggleHandler)
            }
            restartComposer.G()
            // (dirty shl 6) and 0xe000 moves enabled's slot from 0x380 to 0xe000, the slot of the
            // fifth argument isEnabled, so the switch reuses its change bits.
            x2_2.a(
                toggleState,
                toggleHandler as (Boolean) -> Unit,
                null,
                null,
                isEnabled,
                null,
                null,
                restartComposer,
                (dirty shl 6) and 0xe000,
                108
            )
            e.e_2.a(restartComposer)
        }
        // Register the restart so the row is recomposed with the same arguments
        val scope = restartComposer.N()
        if (scope != null) {
            // The restart passes the resolved flag plus the same defaults, so bit 4 still forces
            // true.
            val finalEnabled = isEnabled
            scope.a { nextComposer: h0.g_2, _: Int ->
                showToggle(labelResId, value, finalEnabled, onValueChange, nextComposer, changed or 1, defaults)
            }
        }
    }
}
