/*
 * Builds the firmware update screen: a tutorial video in a WebView, placed beside or above a
 * stepwise flow that gates the update. UpdateScreen picks the layout from the orientation and
 * hands the view model to UpdateContent, which holds the step flags and the entered version as
 * remembered state. Each step panel only reports Next or Edit clicks through callbacks.
 * UpdateContent works out which later panel is visible from those flags and from comparing the
 * entered version with a resource integer. The last panel reads the view model's progress and
 * device flows and starts or aborts the update through it.
 */
package app.ui

import android.content.res.Configuration
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import com.prinoto.zalmenia.R
import com.prinoto.lapmonitormodule.ui.update.viewmodel.UpdateViewModel
import kotlin.math.roundToInt
import app.state2.UploadStatus
import app.export.IntInputField
import app.export.VerticalSpacer
import androidx.compose.ui.text.input.ImeAction
import app.bluetooth.DiscoveredDevice
import kotlin.jvm.internal.Ref

/**
 * Update flow steps.
 *  - Step 1: Enter the installed firmware version and confirm.
 *  - If that version is at least the bundled firmware version: up-to-date message.
 *  - Otherwise: second step, third step, then the update status.
 */
@Composable
fun UpdateContent(
    model: UpdateViewModel,
    onDone: () -> Unit
) {
    // The context is captured here so the onStart lambda further down can pass it to
    // model.startDfu.
    val context = LocalContext.current
    // Step visibility state
    var firstStepVisible by remember { mutableStateOf(false) }
    var secondStepVisible by remember { mutableStateOf(false) }
    var thirdStepVisible by remember { mutableStateOf(false) }
    // Stays null until a number is typed, and null keeps both branch flags below false.
    var targetVersion by remember { mutableStateOf<Int?>(null) }
    // Read from resources on each composition. If it is 5, entering 5 or 7 shows the up-to-date
    // message, while entering 4 shows the update steps.
    val requiredVersion = LocalContext.current.resources.getInteger(R.integer.new_firmware_version)

    // collectAsState makes this composable recompose on each new progress or device value emitted
    // by the view model.
    val progress by model.progressState.collectAsState()
    val devices by model.devices.collectAsState()

    Column(modifier = Modifier.padding(horizontal = 16.dp).fillMaxWidth()) {
        // Step 1: Enter firmware version
        FirstStep(
            flag = firstStepVisible,
            startState = !secondStepVisible,
            value = targetVersion,
            onValueChange = { targetVersion = it },
            onContinue = { firstStepVisible = true },
            onCancel = { firstStepVisible = false }
        )

        // Decide branch: entered version >= bundled firmware -> up to date, else continue with the update steps
        val secondStepVisibleFlag = firstStepVisible && targetVersion != null && targetVersion!! >= requiredVersion
        // The two flags are never true together, since one number can't be both at least and below
        // requiredVersion. Both stay false until the first step is confirmed.
        val thirdStepVisibleFlag = firstStepVisible && targetVersion != null && targetVersion!! < requiredVersion

        AnimatedVisibility(visible = secondStepVisibleFlag) {
            Column {
                VerticalSpacer(16)
                UpToDateMessage(onDone)
            }
        }
        // SecondStep gets steps = !thirdStepVisible, so its Edit button disappears once the third
        // step is confirmed and the status panel is open.
        AnimatedVisibility(visible = thirdStepVisibleFlag) {
            Column {
                VerticalSpacer(16)
                SecondStep(
                    flag = secondStepVisible,
                    steps = !thirdStepVisible,
                    onContinue = { secondStepVisible = true },
                    onCancel = { secondStepVisible = false }
                )
            }
        }
        // The third step's panel follows secondStepVisible alone and does not read the branch
        // flags computed above.
        AnimatedVisibility(visible = secondStepVisible) {
            Column {
                VerticalSpacer(16)
                // steps is true only while progress is Idle. Once progress becomes anything else,
                // ThirdStep hides its Edit button, so thirdStepVisible can no longer be cleared
                // and the status panel stays open.
                ThirdStep(
                    flag = thirdStepVisible,
                    steps = progress is UploadStatus.Idle,
                    onContinue = { thirdStepVisible = true },
                    onCancel = { thirdStepVisible = false }
                )
            }
        }

        // UpdateStatus is mounted only after the third step is confirmed. Its callbacks forward
        // straight to the view model or to the screen's onDone.
        AnimatedVisibility(visible = thirdStepVisible) {
            Column {
                VerticalSpacer(16)
                UpdateStatus(
                    progress, devices,
                    onStart = { device -> model.startDfu(context, device) },
                    onAbort = { model.abortDfu() },
                    onDone = onDone
                )
            }
        }
    }
}

/** First step: firmware version input. */
@Composable
fun FirstStep(
    flag: Boolean,
    startState: Boolean,
    value: Int?,
    onValueChange: (Int?) -> Unit,
    onContinue: (Int) -> Unit,
    onCancel: () -> Unit
) {
    // A confirmed step fades to half opacity, and going back to editing animates it to full
    // opacity again.
    val alpha by animateFloatAsState(if (flag) 0.5f else 1f)
    Text(text = stringResource(R.string.update_first_step_title), modifier = Modifier.alpha(alpha))
    // The description and input collapse once the step is confirmed. The typed value survives
    // because it lives in the caller's targetVersion.
    AnimatedVisibility(visible = !flag) {
        Column {
            Text(
                text = stringResource(R.string.update_first_step_description),
                modifier = Modifier.alpha(alpha).padding(top = 8.dp)
            )
            IntInputField(
                labelRes = R.string.update_first_step_hint,
                value = value,
                imeAction = ImeAction.Done,
                onValueChange = { onValueChange(it) }
            )
        }
    }

    // The row shows when editing with a positive value, or whenever startState is true. At first
    // startState is true, so a disabled Next appears before any input. Entering 0 keeps the button
    // disabled.
    AnimatedVisibility(visible = (!flag && value != null && value > 0) || startState) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            // One button toggles the step: when confirmed it calls onCancel (Edit), otherwise it
            // passes the non-null value to onContinue.
            Button(
                onClick = { if (flag) onCancel() else if (value != null) onContinue(value) },
                modifier = Modifier.padding(top = 8.dp),
                enabled = value != null && value > 0
            ) {
                Text(text = stringResource(if (flag) R.string.update_edit else R.string.update_next))
            }
        }
    }
}

/** Tutorial video (YouTube) panel with a progress indicator until the page has loaded. */
@Composable
fun TutorialVideo(
    isLandscape: Boolean,
    screenWidthPx: Int,
    screenHeightPx: Int
) {
    // Integer division runs before the multiply. A width of 1080 gives 1080 / 16 = 67, then 67 * 9
    // = 603. That height is then capped at screenHeightPx.
    val width = if (isLandscape) screenWidthPx / 2 else screenWidthPx
    val height = (width / 16 * 9).let { h -> if (h > screenHeightPx) screenHeightPx else h }
    val url = stringResource(R.string.update_youtube_tutorial_url)
    val loaded = remember { mutableStateOf(false) }
    val uriHandler = LocalUriHandler.current
    Box(contentAlignment = Alignment.Center) {
        // The factory builds the WebView once, so the width, height and url captured here are
        // applied only when the view is created.
        AndroidView(factory = { ctx ->
            WebView(ctx).apply {
                layoutParams = ViewGroup.LayoutParams(width, height)
                // The loaded state and the uri handler go to PageFinishedWebViewClient. Only
                // through it can loaded become true and remove the indicator below.
                webViewClient = PageFinishedWebViewClient(uriHandler, loaded)
                setBackgroundColor(Color.Black.toArgb())
                settings.javaScriptEnabled = true
                settings.loadWithOverviewMode = true
                settings.useWideViewPort = true
                loadUrl(url)
            }
        })
        // Drawn after the WebView inside the centred Box, so the indicator sits on top of the
        // video area while loaded.value is false.
        if (!loaded.value) CircularProgressIndicator(color = Color.Gray)
    }
}

/** Message shown when no update required (firmware already latest). */
@Composable
fun UpToDateMessage(onDone: () -> Unit) {
    Text(text = stringResource(R.string.update_up_to_date))
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
        Button(onClick = onDone, modifier = Modifier.padding(top = 8.dp)) {
            Text(text = stringResource(R.string.update_done))
        }
    }
}

/**
 * Status section of the update.
 * Waits for a device, then shows the update state and its control.
 */
@Composable
fun UpdateStatus(
    progress: UploadStatus,
    devices: DiscoveredDevice?,
    onStart: (DiscoveredDevice) -> Unit,
    onAbort: () -> Unit,
    onDone: () -> Unit
) {
    // The panel's button action, label and message, written by UpdateScreenContent for the status shown.
    val buttonAction = remember { Ref.ObjectRef<(() -> Unit)?>() }
    val buttonText = remember { Ref.ObjectRef<String>() }
    val statusText = remember { Ref.ObjectRef<String?>() }
    // While no device has been discovered, the panel shows only a spinner. It is replaced by the
    // content below once devices becomes non-null.
    AnimatedVisibility(visible = devices == null) {
        CircularProgressIndicator()
    }
    // Found device and address, then per status: Start, starting/uploading % with Abort, or completed/aborted/error with Done.
    AnimatedVisibility(visible = devices != null) {
        // UpdateScreenContent returns a function that is invoked with the AnimatedVisibility scope
        // as its argument. The remembered holders let it keep the button action and texts across
        // recompositions.
        UpdateScreenContent(devices, progress, buttonAction, buttonText, onAbort, statusText, onDone, onStart)(this)
    }
}

/** Second step of the update flow. */
@Composable
fun SecondStep(
    flag: Boolean,
    steps: Boolean,
    onContinue: () -> Unit,
    onCancel: () -> Unit
) {
    // The dimming rule is the same as in FirstStep: 0.5 when confirmed, 1 otherwise.
    val alpha by animateFloatAsState(if (flag) 0.5f else 1f)
    Text(text = stringResource(R.string.update_second_step_title), modifier = Modifier.alpha(alpha))
    AnimatedVisibility(visible = !flag) {
        Text(
            text = stringResource(R.string.update_second_step_description),
            modifier = Modifier.alpha(alpha).padding(top = 8.dp)
        )
    }

    // The button row stays visible while editing, or while steps is true. With steps false, a
    // confirmed second step shows neither its description nor a button.
    AnimatedVisibility(visible = !flag || steps) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            Button(onClick = if (flag) onCancel else onContinue, modifier = Modifier.padding(top = 8.dp)) {
                Text(text = stringResource(if (flag) R.string.update_edit else R.string.update_next))
            }
        }
    }
}

/** Third step of the update flow. */
@Composable
fun ThirdStep(
    flag: Boolean,
    steps: Boolean,
    onContinue: () -> Unit,
    onCancel: () -> Unit
) {
    val alpha by animateFloatAsState(if (flag) 0.5f else 1f)
    Text(text = stringResource(R.string.update_third_step), modifier = Modifier.alpha(alpha))
    // This step has no description. The only thing that changes with flag is whether the Next or
    // Edit button shows, and that also depends on steps.
    AnimatedVisibility(visible = !flag || steps) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            Button(onClick = if (flag) onCancel else onContinue, modifier = Modifier.padding(top = 8.dp)) {
                Text(text = stringResource(if (flag) R.string.update_edit else R.string.update_next))
            }
        }
    }
}

/**
 * Update screen: tutorial video and update steps, side by side in landscape, stacked otherwise.
 */
@Composable
fun UpdateScreen(onDone: () -> Unit) {
    val model: UpdateViewModel = hiltViewModel()
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    // Screen dp are converted to pixels for the WebView layout params. For example, 411 dp at
    // density 2.625 is 1078.875, which rounds to 1079 px.
    val widthPx = with(density) { configuration.screenWidthDp.dp.roundToPx() }
    val heightPx = with(density) { configuration.screenHeightDp.dp.roundToPx() }

    // Landscape splits the width evenly between two weighted boxes. Only the step column scrolls,
    // while the video stays centred in its half.
    if (isLandscape) {
        Row {
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                TutorialVideo(isLandscape, widthPx, heightPx)
            }
            Box(modifier = Modifier.verticalScroll(rememberScrollState()).weight(1f)) {
                UpdateContent(model, onDone)
            }
        }
    } else {
        // Portrait stacks the video above the steps, and the whole column scrolls as a single
        // unit.
        Column(modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
            TutorialVideo(isLandscape, widthPx, heightPx)
            Spacer(modifier = Modifier.height(16.dp))
            UpdateContent(model, onDone)
        }
    }
}
