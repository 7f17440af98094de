package app.drivers.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.prinoto.zalmenia.R

/**
 * Declares required buttons composables.
 */
object DialogButtons {

    /**
     * Button content that shows the label for save.
     */
    val saveButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.save))
    }

    /**
     * Button content that shows the label for cancel.
     */
    val cancelButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.cancel))
    }

    /**
     * Button content that shows the label for confirm.
     */
    val confirmButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.confirm))
    }

    /**
     * Button content that shows the cancel label for dismiss.
     */
    val dismissButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.cancel))
    }
}
