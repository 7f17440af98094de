/*
 * Holds one rotary scroll reading as vertical and horizontal pixel amounts plus uptime in
 * milliseconds, with equality, hashing and toString built from all three fields.
 */
package app.focus

import f1.a_2

class RotaryScrollEvent(
    val verticalScrollPixels : Float,
    val horizontalScrollPixels : Float,
    val uptimeMillis : Long
) : a_2 {
    override fun equals(other: Any?): Boolean =
        other is RotaryScrollEvent &&
            other.verticalScrollPixels == verticalScrollPixels &&
            other.horizontalScrollPixels == horizontalScrollPixels &&
            other.uptimeMillis == uptimeMillis

    override fun hashCode(): Int {
        // Each step multiplies by 31 before adding, so swapped field values give a different hash.
        var result = verticalScrollPixels.hashCode()
        result = 31 * result + horizontalScrollPixels.hashCode()
        result = 31 * result + uptimeMillis.hashCode()
        return result
    }

    override fun toString(): String =
        "RotaryScrollEvent(verticalScrollPixels=$verticalScrollPixels," +
            "horizontalScrollPixels=$horizontalScrollPixels,uptimeMillis=$uptimeMillis)"
}
