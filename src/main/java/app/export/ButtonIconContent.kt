package app.export

import androidx.annotation.StringRes
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/** A dialog button's label: the string of labelRes. */
@Composable
fun ButtonIconContent(@StringRes labelRes: Int) {
    Text(stringResource(labelRes))
}
