/*
 * Builds the home screen from a corner row with a power icon, a status panel and a menu, arranged
 * by screen orientation. HomeScreen gets the view model, collects the connection and race state
 * and hands them through AdaptiveHomeLayout to ServiceStatusContent, which decides whether the
 * race button starts a new race or resumes one. Navigation leaves only through the callbacks the
 * caller passes in. Confirming the exit dialog saves any current race, disconnects, stops the
 * service, releases sounds and finishes the activity, in that order.
 */
package app.bluetooth.ui

import android.app.Activity
import android.content.Intent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.prinoto.zalmenia.R
import com.prinoto.lapmonitormodule.repository.ZalmeNiaService
import com.prinoto.lapmonitormodule.ui.home.viewmodel.HomeViewModel
import app.export.ConfirmDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.race.items.RaceItem
import app.state2.ConnectionState
import app.state2.ServiceState as RaceState
import app.data.entity.RaceEntity
import zalmenia.repository.ZalmeNiaRepository

// The names this file reads the race row and the repository's service starter by
private val RaceEntity.status get() = state
private val RaceEntity.id get() = raceId
/**
 * The exit path reads the context from this value both to build the stop intent and to stop the
 * service.
 */
private val ZalmeNiaRepository.bleServiceStarter get() = connectionSource

/** The status panel beside the menu: showHomeScreen. */
@Composable
fun HomeStatusPanel(viewModel: HomeViewModel) = showHomeScreen(viewModel)

/**
 * The view model is resolved once here and passed down, so the status panel, the menu and the exit
 * path all share the same instance.
 */
@Composable

fun HomeScreen(
    onClickRace: () -> Unit,
    onClickResumeRace: (Long) -> Unit,
    onClickConfiguration: () -> Unit,
    onClickHistory: () -> Unit,
    onClickSettings: () -> Unit
) {
    val viewModel: HomeViewModel = hiltViewModel()

    val lapState by viewModel.lapState.collectAsState()
    // The race flow starts as null, so until it emits, the menu treats the race as not running.
    val raceState by viewModel.raceState.collectAsState(null)
    // This is null when the context is not an Activity, and then the exit path stops everything
    // except finishing the screen.
    val activity = LocalContext.current as? Activity

    var showExitDialog by remember { mutableStateOf(false) }

    // The box fills the screen only to anchor this row to the bottom-start corner; the adaptive
    // layout is emitted after it as a separate child.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomStart) {
        Row(
            modifier = Modifier.padding(16.dp).fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text("1.97")
            // Power icon asks for confirmation before closing the app
            Icon(
                painter = painterResource(R.drawable.ic_power),
                contentDescription = null,
                modifier = Modifier.size(30.dp).clickable { showExitDialog = true },
                tint = MaterialTheme.colors.primary
            )
        }
    }

    AdaptiveHomeLayout(
        viewModel = viewModel,
        lapState = lapState,
        raceState = raceState,
        onClickRace = onClickRace,
        onClickResumeRace = onClickResumeRace,
        onClickConfiguration = onClickConfiguration,
        onClickHistory = onClickHistory,
        onClickSettings = onClickSettings
    )

    // The save is launched and not awaited, so disconnecting, stopping the service and finishing
    // go ahead at once. With no current race, nothing is saved and the other steps still run.
    if (showExitDialog) {
        ConfirmDialog(
            messageRes = R.string.dialog_description_close_app,
            R.string.close,
            R.string.cancel,
            onConfirm = {
                showExitDialog = false
                viewModel.raceState.value?.let { race ->
                    CoroutineScope(viewModel.dispatcher).launch {
                        // The save runs on the view model's own dispatcher rather than the UI
                        // thread, outside viewModelScope, which finishing the activity cancels.
                        viewModel.saveRace(race)
                    }
                }
                viewModel.disconnectAndReset()
                val serviceStarter = viewModel.zalmeNiaRepository.bleServiceStarter
                serviceStarter.context.stopService(Intent(serviceStarter.context, ZalmeNiaService::class.java))
                viewModel.soundUtils.release()
                activity?.finish()
            },
            onDismiss = { showExitDialog = false }
        )
    }

}

/**
 * This is the menu. The race button only appears while the connection is in CONNECTION_SUCCESS and
 * animates in and out as that changes. The configuration, history and settings buttons are always
 * shown.
 */
@Composable
fun ServiceStatusContent(
    lapState: ConnectionState,
    raceState: RaceItem?,
    onClickRace: () -> Unit,
    onClickResumeRace: (Long) -> Unit,
    onClickConfiguration: () -> Unit,
    onClickHistory: () -> Unit,
    onClickSettings: () -> Unit
) {
    Column {
        AnimatedVisibility(visible = lapState == ConnectionState.CONNECTION_SUCCESS) {
            val status = raceState?.race?.status
            // For example, a race in STOPPING counts as running, so the label reads resume_race
            // and a click passes its id. A null race or any other status opens a new race instead.
            val isRaceRunning =
                status == RaceState.STARTING || status == RaceState.STARTED || status == RaceState.STOPPING
            Button(
                onClick = {
                    if (isRaceRunning && raceState != null) {
                        onClickResumeRace(raceState.race.id)
                    } else {
                        onClickRace()
                    }
                },
                modifier = Modifier.padding(bottom = 32.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.secondary)
            ) {
                Text(stringResource(if (isRaceRunning) R.string.resume_race else R.string.race))
            }
        }

        Button(onClick = { onClickConfiguration() }) {
            Text(stringResource(R.string.configuration))
        }
        Button(onClick = { onClickHistory() }) {
            Text(stringResource(R.string.history))
        }
        Button(onClick = { onClickSettings() }) {
            Text(stringResource(R.string.settings))
        }
    }

}

/**
 * Reads the current orientation from the configuration, so a rotation recomposes into the other
 * arrangement. The panel and the menu receive the same arguments in both branches.
 */
@Composable
fun AdaptiveHomeLayout(
    viewModel: HomeViewModel,
    lapState: ConnectionState,
    raceState: RaceItem?,
    onClickRace: () -> Unit,
    onClickResumeRace: (Long) -> Unit,
    onClickConfiguration: () -> Unit,
    onClickHistory: () -> Unit,
    onClickSettings: () -> Unit
) {
    val configuration = LocalConfiguration.current
    // Any orientation other than landscape, including an undefined one, takes the portrait branch.
    val isLandscape = configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE

    if (isLandscape) {
        // LANDSCAPE LAYOUT
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // The two equal weights split the row's width in half between the panel and the menu.
            Box(modifier = Modifier.weight(0.5f)) {
                HomeStatusPanel(viewModel)
            }
            Box(modifier = Modifier.weight(0.5f)) {
                ServiceStatusContent(
                    lapState = lapState,
                    raceState = raceState,
                    onClickRace = onClickRace,
                    onClickResumeRace = onClickResumeRace,
                    onClickConfiguration = onClickConfiguration,
                    onClickHistory = onClickHistory,
                    onClickSettings = onClickSettings
                )
            }
        }

    } else {
        // PORTRAIT LAYOUT
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // In portrait the menu keeps its natural height below the panel instead of sharing the
            // width.
            Column(
                modifier = Modifier.padding(horizontal = 16.dp).fillMaxWidth(),
                verticalArrangement = Arrangement.SpaceAround
            ) {
                // The panel fills what the menu leaves, so the menu stays on screen.
                Box(modifier = Modifier.weight(1f)) {
                HomeStatusPanel(viewModel)
                }
                ServiceStatusContent(
                    lapState = lapState,
                    raceState = raceState,
                    onClickRace = onClickRace,
                    onClickResumeRace = onClickResumeRace,
                    onClickConfiguration = onClickConfiguration,
                    onClickHistory = onClickHistory,
                    onClickSettings = onClickSettings
                )
            }
        }

    }
}
