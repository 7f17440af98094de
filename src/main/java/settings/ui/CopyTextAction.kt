/*
 * A no-argument function object; invoking it copies its fixed text to the clipboard through the
 * view model's shareUtils.
 */
package settings.ui

import android.content.Context
import com.prinoto.lapmonitormodule.ui.settings.viewmodel.SettingsViewModel

class CopyTextAction(
    private val viewModel: SettingsViewModel,
    private val context: Context,
    private val text: String
) : () -> Unit {

    override fun invoke() {
        viewModel.shareUtils.copyToClipboard(context, text)
    }
}
