/*
 * Converts warning seconds to warningMillis, 10 giving 10000, on a copy from
 * ConfigurationScreen.getState; null clears the warning time.
 */
package app.configuration

import app.data.entity.RaceConfig
import androidx.compose.runtime.MutableState
import com.prinoto.lapmonitormodule.ui.configuration.viewmodel.ConfigurationViewModel

class SecondsToMillisUpdater(
    private val viewModel: ConfigurationViewModel,
    private val state: MutableState<RaceConfig>
) : (Int?) -> Unit {
    override fun invoke(seconds: Int?) =
        viewModel.saveEditConfiguration(ConfigurationScreen.getState(state).copy(warningMillis = seconds?.times(1000)))
}
