/*
 * Exposes one shared focusEvents value, built by passing j1.c_2.C a null-returning lambda.
 */
package app.focus

import f1.b_2
import m1.e_2

object FocusEvents {
    val focusEvents: e_2<b_2<RotaryScrollEvent>?> = j1.c_2.C { null }
}
