/*
 * Provides grant and settings button labels that use the same strings as
 * PermissionDialogSingletons but are separate lambda instances.
 */
package app.bluetooth.permission

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.prinoto.zalmenia.R

object PermissionRationaleSingletons{
    val grantRationaleContent: @Composable RowScope.() -> Unit =
        { Text(text = stringResource(R.string.action_grant_permission)) }
    val settingsRationaleContent: @Composable RowScope.() -> Unit =
        { Text(text = stringResource(R.string.action_settings)) }
}
