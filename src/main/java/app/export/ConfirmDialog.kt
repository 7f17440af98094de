package app.export

import androidx.annotation.StringRes
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

/**
 * A message with up to two buttons; a button is drawn only when its label is given. Either button
 * closes the dialog itself before calling back; a dismiss request (back, outside tap) only calls
 * onDismiss.
 */
@Composable
fun ConfirmDialog(
    @StringRes messageRes: Int,
    @StringRes confirmRes: Int? = null,
    @StringRes dismissRes: Int? = null,
    onConfirm: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null
) {
    val isOpen = remember { mutableStateOf(true) }
    if (isOpen.value) {
        AlertDialog(
            onDismissRequest = InvokeCallback(onDismiss),
            confirmButton = {
                if (confirmRes != null) {
                    TextButton(onClick = ResetAndInvoke(onConfirm, isOpen)) { ButtonIconContent(confirmRes) }
                }
            },
            dismissButton = dismissRes?.let {
                { TextButton(onClick = ResetAndInvokeAlt(onDismiss, isOpen)) { ButtonIconContent(it) } }
            },
            text = { Text(stringResource(messageRes)) }
        )
    }
}
