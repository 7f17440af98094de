/*
 * Renders the update panel inside an animated-visibility block, showing the found device's
 * address, a status message and one action button. On each composition it maps the upload status
 * onto three shared references (the button action, its label and the message) and then draws from
 * them. Top-level Idle offers connecting; the starting and uploading states offer abort; and the
 * completed, aborted and error states offer done. The references outlive the call, so an inner
 * status matched by no branch keeps whatever an earlier composition stored.
 */
package app.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.bluetooth.DiscoveredDevice
import com.prinoto.zalmenia.R
import kotlin.jvm.internal.Ref

/**
 * The Ref fields are written during composition and read later in the same pass, including by
 * StatusButtonContent, so any holder of the same references sees the latest choice.
 */
class UpdateScreenContent(
    private val device: DiscoveredDevice?,
    private val state: app.state2.UploadStatus,
    private val onRetry: Ref.ObjectRef<(() -> Unit)?>,
    private val title: Ref.ObjectRef<String>,
    private val onAbort: () -> Unit,
    private val message: Ref.ObjectRef<String?>,
    private val onDone: () -> Unit,
    private val onDeviceSelected: (DiscoveredDevice) -> Unit
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(stringResource(R.string.update_lap_monitor_found))
            Text(String.format(stringResource(R.string.update_address), device?.device?.address))

            // In top-level Idle, onRetry connects the device when one is present, else there is no
            // action, and an earlier upload's message is cleared.
            if (state is app.state2.UploadStatus.Idle) {
                onRetry.element = device?.let { ConnectDeviceAction(onDeviceSelected, it) }
                message.element = null
                title.element = stringResource(R.string.update)
            } else if (state is app.state2.UploadStatus.InProgress) {
                // Stopped and Empty show the same starting message; together with Uploading, they
                // make the button call onAbort.
                when (val status = state.status) {
                    is app.state2.Stopped -> {
                        onRetry.element = onAbort
                        title.element = stringResource(R.string.abort)
                        message.element = stringResource(R.string.update_starting)
                    }

                    is app.state2.Empty -> {
                        onRetry.element = onAbort
                        title.element = stringResource(R.string.abort)
                        message.element = stringResource(R.string.update_starting)
                    }

                    is app.state2.Uploading -> {
                        onRetry.element = onAbort
                        title.element = stringResource(R.string.abort)
                        // The progress value fills the format string; a progress of 42, for
                        // example, is inserted into the uploading text.
                        message.element =
                            String.format(stringResource(R.string.update_uploading), status.progress)
                    }

                    is app.state2.Ready -> {
                        // Ready, the inner Idle and ErrorState end the flow, so the button
                        // switches to onDone with a done label.
                        onRetry.element = onDone
                        title.element = stringResource(R.string.done)
                        message.element = stringResource(R.string.update_completed)
                    }

                    is app.state2.Idle -> {
                        // This is the inner app.state2.Idle status, distinct from the top-level
                        // UploadStatus.Idle checked above, and it reports an aborted upload.
                        onRetry.element = onDone
                        title.element = stringResource(R.string.done)
                        message.element = stringResource(R.string.update_aborted)
                    }

                    is app.state2.ErrorState -> {
                        onRetry.element = onDone
                        title.element = stringResource(R.string.done)
                        message.element = stringResource(R.string.update_error)
                    }

                    else -> {}
                }
            }

            // The message is drawn only when non-null, so top-level Idle, which clears it, shows
            // none.
            message.element?.let {
                Text(it, modifier = Modifier.padding(top = 8.dp), fontWeight = FontWeight.Bold)
            }

            // No button appears when onRetry is null, for example in top-level Idle with no
            // device.
            onRetry.element?.let { retry ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The label comes from title, which was set above in this same composition, so
                    // the text always matches the action chosen.
                    Button(
                        onClick = retry,
                        modifier = Modifier.padding(top = 8.dp),
                        content = { StatusButtonContent(title)(this) }
                    )
                }
            }
        }
    }
}
