/*
 * Copies the current RaceConfig with the given info text, unchanged and including empty strings,
 * and saves it through the view model.
 */
package app.configuration

import app.data.entity.RaceConfig
import androidx.compose.runtime.MutableState
import com.prinoto.lapmonitormodule.ui.configuration.viewmodel.ConfigurationViewModel

class InfoUpdater(
    private val viewModel: ConfigurationViewModel,
    private val state: MutableState<RaceConfig>
) : (String) -> Unit {
    override fun invoke(info: String) =
        viewModel.saveEditConfiguration(state.value.copy(info = info))
}
