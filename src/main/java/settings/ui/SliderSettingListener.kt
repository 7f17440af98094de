/*
 * Slider change handler that rounds the float value, puts it in the slider's state and saves it as
 * an int preference.
 */
package settings.ui

import androidx.compose.runtime.MutableState
import com.prinoto.lapmonitormodule.ui.settings.viewmodel.SettingsViewModel
import kotlin.math.roundToInt

class SliderSettingListener(
    private val viewModel: SettingsViewModel,
    private val settingKey: String,
    private val sliderState: MutableState<Int>
) : (Float) -> Unit {

    override fun invoke(value: Float) {
        // roundToInt sends 2.5 to 3 and 2.4 to 2, and the preference receives the same rounded
        // value.
        sliderState.value = value.roundToInt()
        viewModel.setIntPreference(settingKey, value.roundToInt())
    }
}
