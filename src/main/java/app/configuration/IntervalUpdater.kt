/*
 * Converts interval seconds to intervalMillis, 30 becoming 30000, on a copy of the config from
 * ConfigurationScreen.getState rather than state.value directly.
 */
package app.configuration

import app.data.entity.RaceConfig
import androidx.compose.runtime.MutableState
import com.prinoto.lapmonitormodule.ui.configuration.viewmodel.ConfigurationViewModel

class IntervalUpdater(
    private val viewModel: ConfigurationViewModel,
    private val state: MutableState<RaceConfig>
) : (Int?) -> Unit {
    override fun invoke(seconds: Int?) =
        viewModel.saveEditConfiguration(ConfigurationScreen.getState(state).copy(intervalMillis = seconds?.times(1000)))
}
