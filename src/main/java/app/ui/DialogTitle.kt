package app.ui

import androidx.annotation.StringRes
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/** An AlertDialog's title: the string of titleId in the dialog's title style. */
@Composable
fun DialogTitle(@StringRes titleId: Int) {
    Text(stringResource(titleId))
}
