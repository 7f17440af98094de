/*
 * Maps a toggle to a save: copies the current RaceConfig with pacemakerEnabled set to the flag and
 * hands it to saveEditConfiguration.
 */
package app.configuration

import app.data.entity.RaceConfig
import androidx.compose.runtime.MutableState
import com.prinoto.lapmonitormodule.ui.configuration.viewmodel.ConfigurationViewModel

class FlagUpdater(
    private val viewModel: ConfigurationViewModel,
    private val state: MutableState<RaceConfig>
) : (Boolean) -> Unit {
    override fun invoke(flag: Boolean) =
        viewModel.saveEditConfiguration(state.value.copy(pacemakerEnabled = flag))
}
