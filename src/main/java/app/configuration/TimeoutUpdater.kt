/*
 * Converts timeout seconds to timeoutMillis, 45 giving 45000, on a copy from
 * ConfigurationScreen.getState; null clears the timeout entirely.
 */
package app.configuration

import app.data.entity.RaceConfig
import androidx.compose.runtime.MutableState
import com.prinoto.lapmonitormodule.ui.configuration.viewmodel.ConfigurationViewModel

class TimeoutUpdater(
    private val viewModel: ConfigurationViewModel,
    private val state: MutableState<RaceConfig>
) : (Int?) -> Unit {
    override fun invoke(timeoutSeconds: Int?) =
        viewModel.saveEditConfiguration(ConfigurationScreen.getState(state).copy(timeoutMillis = timeoutSeconds?.times(1000)))
}
