/*
 * Saves the lap count as given with no unit conversion; null clears nbLaps, and zero or negative
 * counts pass through unchecked.
 */
package app.configuration

import app.data.entity.RaceConfig
import androidx.compose.runtime.MutableState
import com.prinoto.lapmonitormodule.ui.configuration.viewmodel.ConfigurationViewModel

class IntValueUpdater(
    private val viewModel: ConfigurationViewModel,
    private val state: MutableState<RaceConfig>
) : (Int?) -> Unit {
    override fun invoke(count: Int?) =
        viewModel.saveEditConfiguration(state.value.copy(nbLaps = count))
}
