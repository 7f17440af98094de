/*
 * Saves a pacemaker lap time typed in seconds as milliseconds, so 72.0 becomes 72000; null clears
 * pacemakerLapTime rather than storing zero.
 */
package app.configuration

import app.data.entity.RaceConfig
import androidx.compose.runtime.MutableState
import com.prinoto.lapmonitormodule.ui.configuration.viewmodel.ConfigurationViewModel

class FloatScaleUpdater(
    private val viewModel: ConfigurationViewModel,
    private val state: MutableState<RaceConfig>
) : (Float?) -> Unit {
    override fun invoke(scale: Float?) =
        viewModel.saveEditConfiguration(state.value.copy(pacemakerLapTime = scale?.times(1000)))
}
