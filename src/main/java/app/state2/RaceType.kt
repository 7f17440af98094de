/*
 * Pairs each race type with a numeric code and a string resource label for display.
 */
package app.state2

import androidx.annotation.StringRes
import com.prinoto.zalmenia.R

@Suppress("SpellCheckingInspection")
enum class RaceType(val code: Int, @StringRes val labelRes: Int) {
    PRACTICE(0, R.string.race_type_practice),
    QUALIFYING(1, R.string.race_type_qualifying),
    RACE(2, R.string.race);

    companion object {
        /**
         * Built once from all entries; an unlisted code such as BY_CODE[3] yields null.
         */
        @JvmField val BY_CODE = values().associateBy { it.code }
    }
}
