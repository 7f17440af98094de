/*
 * Shows the pacemaker lap time in seconds for editing and, beneath it, a forecast of how many such
 * laps fill the race duration and their total time.
 */
package app.configuration

import app.data.entity.RaceConfig
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.prinoto.zalmenia.R
import com.prinoto.lapmonitormodule.ui.configuration.viewmodel.ConfigurationViewModel
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import app.util.NumberFormatter

/** The pacemaker lap time field and, under it, the forecast: laps of that time in the race duration. */
@Composable
fun LapTimeContent(
    state: MutableState<RaceConfig>,
    viewModel: ConfigurationViewModel
) {
    Column(Modifier) {
        Spacer(Modifier.height(8.dp))
        // Stored milliseconds are divided to seconds for display, 72000 showing as 72.0; the edit
        // callback multiplies back before saving.
        val scale = state.value.pacemakerLapTime?.div(1000)
        LabeledFloatField(R.string.pacemaker_lap_time, scale = scale) {
            viewModel.saveEditConfiguration(
                state.value.copy(pacemakerLapTime = it?.times(1000))
            )
        }
        Spacer(Modifier.height(8.dp))
        val sb = StringBuilder(stringResource(R.string.forecast)).append(": ")
        // A null duration falls back to the default, so the forecast never lacks a duration.
        val duration = state.value.duration ?: state.value.defaultDuration
        // A missing lap time counts as zero, which forces a forecast of zero laps.
        val lapMillis = state.value.pacemakerLapTime ?: 0f
        // Number of laps that fill the duration, followed by the time those laps take
        val count = if (duration == 0 || lapMillis == 0f) 0
        else ceil((duration - 0L) / lapMillis).roundToInt()
        // With 600000 ms and 72000 ms laps, ceil(8.33) gives 9, shown as 9L followed by 648000 ms
        // formatted by NumberFormatter.
        sb.append(count).append("L ").append(NumberFormatter.format(count * lapMillis.roundToLong() + 0L, true, 4))
        Text(sb.toString(), fontFamily = FontFamily(Font(R.raw.fragmentmono_regular)))
    }
}
