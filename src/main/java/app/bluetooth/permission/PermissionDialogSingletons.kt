/*
 * Supplies the two Button content lambdas that BluetoothPermissionScreen switches between: the
 * grant label while a prompt can still appear, and the settings label after that.
 */
package app.bluetooth.permission

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.prinoto.zalmenia.R

/**
 * Holding each lambda in an object keeps its identity fixed across recompositions.
 */
object PermissionDialogSingletons {
    val grantButtonContent: @Composable RowScope.() -> Unit =
        { Text(text = stringResource(R.string.action_grant_permission)) }
    val settingsButtonContent: @Composable RowScope.() -> Unit =
        { Text(text = stringResource(R.string.action_settings)) }
}
