package app.speech

object NumberFormatter {
    /** Hundredths for speech: two digits after an English decimal point ("12.05"), the plain number otherwise. */
    fun format(value: Long, isEnglish: Boolean): String = if (isEnglish) "%02d".format(value) else value.toString()
}
