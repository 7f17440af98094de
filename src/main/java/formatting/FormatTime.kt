package formatting

import java.util.Locale

/** Formats ms as seconds with hundredths ("12.34"), with minutes in front when withMinutes ("1:02.34"). */
fun formatTime(millis: Long, withMinutes: Boolean): String {
    val hundredths = millis / 10 % 100
    return if (withMinutes) {
        String.format(Locale.US, "%d:%02d.%02d", millis / 60000, millis / 1000 % 60, hundredths)
    } else {
        String.format(Locale.US, "%d.%02d", millis / 1000, hundredths)
    }
}
