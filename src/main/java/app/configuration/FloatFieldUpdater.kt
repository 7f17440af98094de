/*
 * Saves a target lap time typed in seconds as milliseconds, so 90.5 becomes 90500; null clears
 * targetLapTime instead of saving zero.
 */
package app.configuration

import app.data.entity.RaceConfig
import androidx.compose.runtime.MutableState
import com.prinoto.lapmonitormodule.ui.configuration.viewmodel.ConfigurationViewModel

class FloatFieldUpdater(
    private val viewModel: ConfigurationViewModel,
    private val state: MutableState<RaceConfig>
) : (Float?) -> Unit {
    override fun invoke(seconds: Float?) =
        viewModel.saveEditConfiguration(state.value.copy(targetLapTime = seconds?.times(1000)))
}
