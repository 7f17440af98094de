/*
 * A Boolean change handler that saves each new on/off value as a boolean preference under
 * settingKey through the view model.
 */
package settings.ui

import com.prinoto.lapmonitormodule.ui.settings.viewmodel.SettingsViewModel

class ToggleSettingChangeListener(
    private val viewModel: SettingsViewModel,
    private val settingKey: String
) : (Boolean) -> Unit {

    override fun invoke(enabled: Boolean) {
        viewModel.setBooleanPreference(settingKey, enabled)
    }
}
