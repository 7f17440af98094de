/*
 * Called with a switch's new state, it writes that Boolean to the view model's preference stored
 * under settingKey.
 */
package settings.ui

import com.prinoto.lapmonitormodule.ui.settings.viewmodel.SettingsViewModel

class ToggleSettingListener(
    private val viewModel: SettingsViewModel,
    private val settingKey: String
) : (Boolean) -> Unit {

    override fun invoke(enabled: Boolean) {
        viewModel.setBooleanPreference(settingKey, enabled)
    }
}
