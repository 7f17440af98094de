package app.util

import java.util.Locale
import kotlin.math.abs

/** Durations on screen, as a clock. Apart from app.speech.NumberFormatter, which words numbers for speech. */
object NumberFormatter {
    /**
     * Formats millis as "m:ss", or "h:mm:ss" from one hour on or when digits > 4, the first field
     * zero-padded so at least digits digits show (3: "0:05", 4: "00:05", 6: "00:00:05"), with
     * hundredths (".34") when withHundredths. A negative duration gets a leading "-".
     */
    fun format(millis: Long, withHundredths: Boolean = false, digits: Int = 3): String {
        val s = abs(millis) / 1000
        val clock = if (s >= 3600 || digits > 4) {
            String.format(Locale.US, "%0${maxOf(1, digits - 4)}d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
        } else {
            String.format(Locale.US, "%0${maxOf(1, digits - 2)}d:%02d", s / 60, s % 60)
        }
        val sign = if (millis < 0) "-" else ""
        return if (withHundredths) String.format(Locale.US, "%s%s.%02d", sign, clock, abs(millis) / 10 % 100)
        else sign + clock
    }
}
