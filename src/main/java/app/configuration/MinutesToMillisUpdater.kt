/*
 * Converts minutes to duration milliseconds, 5 giving 300000, using Int arithmetic on a
 * state.value copy; null clears the duration.
 */
package app.configuration

import app.data.entity.RaceConfig
import androidx.compose.runtime.MutableState
import com.prinoto.lapmonitormodule.ui.configuration.viewmodel.ConfigurationViewModel

class MinutesToMillisUpdater(
    private val viewModel: ConfigurationViewModel,
    private val state: MutableState<RaceConfig>
) : (Int?) -> Unit {
    override fun invoke(minutes: Int?) =
        viewModel.saveEditConfiguration(state.value.copy(duration = minutes?.times(1000 * 60)))
}
