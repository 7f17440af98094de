/*
 * Shows two single-choice selectors whose current values come from SharedPreferences and whose
 * changes SaveIndexListener and SaveIndexListenerAlt write back. onExport receives no arguments,
 * so the chosen indexes reach the exporter only through the stored preferences. Cancel and a
 * dismiss request both call onDismiss.
 */
package app.export

import android.content.SharedPreferences
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prinoto.zalmenia.R

/**
 * Export options: the format (0 text, 1 JSON) and the way (1 file, else inline text). Each choice
 * is stored at once as its index under the keys RaceShare reads; Cancel does not undo it.
 */
@Composable
fun ExportDialog(
    sharedPreferences: SharedPreferences,
    onExport: () -> Unit,
    onDismiss: () -> Unit
) {
    // The keys are string resources and must equal the keys the exporter reads, or the saved
    // choices are never seen.
    val formatKey = stringResource(R.string.export_format_preference)
    val asKey = stringResource(R.string.export_as_preference)
    // Stored values are indexes into these arrays, so a stored index must be in range; reading 2
    // from a two-entry array throws IndexOutOfBoundsException.
    val formats = stringArrayResource(R.array.export_formats).toList()
    val ways = stringArrayResource(R.array.export_as).toList()
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onExport) { ButtonIconContent(R.string.confirm) } },
        dismissButton = { TextButton(onClick = onDismiss) { ButtonIconContent(R.string.cancel) } },
        text = {
            Column {
                // The preselected entry is the stored index looked up in formats, and index 0 is
                // used when the key is unset.
                SingleChoiceSelector(
                    formats,
                    IdentityTextTransform,
                    formats[sharedPreferences.getInt(formatKey, 0)],
                    SaveIndexListener(sharedPreferences, formatKey, formats)
                )
                Spacer(Modifier.height(8.dp))
                // The same pattern applies to the export way under asKey, and its own listener
                // instance writes only that key.
                SingleChoiceSelector(
                    ways,
                    IdentityTextTransform,
                    ways[sharedPreferences.getInt(asKey, 0)],
                    SaveIndexListenerAlt(sharedPreferences, asKey, ways)
                )
            }
        }
    )
}
