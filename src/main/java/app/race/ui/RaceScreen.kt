/*
 * Shows one race, found by raceId. The race and the optional driver are collected from repository
 * flows, and nothing is drawn until the race flow first emits a value. The race state's ordinal
 * chooses which top bar to show; every top bar renders through RaceTopBar. Below the bar, the
 * screen shows the ranked racer list until a racer is picked, then that racer's cards and lap rows
 * through RaceContent. The edit dialog and the export dialog are opened by local flags that the
 * bars' edit and share icons set. Back is handled in two places: cancelling the race while it is
 * starting, and clearing the selection in the detail view.
 */
package app.race.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import app.race.items.rankRacers
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewModelScope
import app.race.items.RaceItem
import app.race.items.RacerDetailsItem
import app.race.items.RacerDetailsLapsItem
import app.data.entity.RaceEntity
import app.data.entity.Racer
import app.sharing.RaceShare
import android.content.Context
import app.data.entity.RaceConfig
import app.state2.RaceType
import app.state2.ServiceState
import app.export.ConfirmDialog
import app.export.ExportDialog
import app.export.StringInputField
import app.util.NumberFormatter
import com.prinoto.zalmenia.R
import com.prinoto.lapmonitormodule.ui.race.viewmodel.RaceViewModel
import common.cardScrollModifier
import common.rememberCardScrollState
import app.race.ui.RaceContent as RacerDetails
import app.race.ui.racerList as RacerList
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// The entities' names for what this screen reads.
private val RaceItem.config get() = configuration
/**
 * Maps the names used on this screen onto the entity fields; each accessor only reads the field
 * named on its right.
 */
private val RaceConfig.type get() = raceType
private val RaceConfig.isTimed get() = endWithDuration
private val RaceEntity.id get() = raceId
private val Racer.id get() = racerId
/**
 * totalDuration reads configuredRank and extraTime reads primaryLapCount, both widened to Long so
 * they can be added to and subtracted from the millisecond values used below.
 */
private fun RaceItem.totalDuration() = configuredRank.toLong()
private fun RaceItem.extraTime() = primaryLapCount.toLong()
/**
 * A race that has no startTime is treated as starting at 0, so durations computed from it equal
 * the raw endTime.
 */
private fun RaceItem.startTime() = race.startTime ?: 0L
/**
 * export builds the text with toText and share passes that text to exportToFile; RaceScreen calls
 * them in that order.
 */
private fun RaceShare.export(races: List<RaceItem>) = toText(races)
private fun RaceShare.share(context: Context, text: String) = exportToFile(context, text)

// =========================
// Edit race dialog
// =========================

@Composable
fun EditRaceDialog(
    config: RaceConfig,
    onSave: (String, String) -> Unit,
    onCancel: () -> Unit
) {
    // The fields are seeded from config once, on the dialog's first composition; remember has no
    // key, so a later change to config does not reset text the user is editing.
    var name by remember { mutableStateOf(config.name) }
    var info by remember { mutableStateOf(config.info) }

    // Tapping outside the dialog runs the same onCancel as the cancel button, so the edits are
    // dropped.
    AlertDialog(
        onDismissRequest = { onCancel() },
        confirmButton = {
            TextButton(onClick = { onSave(name, info) }) {
                Text(stringResource(R.string.save))
            }
        },
        dismissButton = {
            TextButton(onClick = { onCancel() }) {
                Text(stringResource(R.string.cancel))
            }
        },
        text = {
            Column {
                // ImeAction.Next on the name field moves the keyboard action on to the info field.
                StringInputField(
                    labelRes = R.string.race_name,
                    defaultValue = name,
                    imeAction = ImeAction.Next,
                    onValueChange = { name = it }
                )
                Spacer(Modifier.height(8.dp))
                // The info field allows up to five lines.
                StringInputField(
                    labelRes = R.string.race_info,
                    defaultValue = info,
                    maxLines = 5,
                    onValueChange = { info = it }
                )
            }
        }
    )
}

// =========================
// Race card
// =========================

@Composable
fun RaceCard(
    item: RaceItem,
    showNewRace: Boolean,
    name: String,
    isEditable: Boolean,
    onEdit: () -> Unit,
    onShare: () -> Unit,
    onNewRace: () -> Unit
) {
    val endTime = item.race.endTime
    // A race with no endTime shows its configured totals; once it has ended, it shows the real
    // elapsed time. For example, startTime 1000 and endTime 61000 give 60000, which is passed to
    // NumberFormatter.
    val totalDuration = if (endTime == null) {
        item.totalDuration() + item.extraTime()
    } else {
        endTime - item.startTime()
    }
    val durationText = NumberFormatter.format(totalDuration)

    // The status is always the finished text; the card itself does not check the race state.
    val statusText = stringResource(R.string.finished)
    val color = MaterialTheme.colorScheme.onBackground
    // A null label hides the action button in RaceTopBar, so the new-race button appears only
    // while showNewRace is true.
    val buttonText = if (showNewRace) stringResource(R.string.new_race) else null

    RaceTopBar(
        name = name,
        isPracticeOrEditable = isEditable,
        onEdit = onEdit,
        onShare = onShare,
        info = item.config.info,
        time = durationText,
        status = statusText,
        color = color,
        buttonText = buttonText,
        onStop = { onNewRace() }
    )
}

// =========================
// Race Screen
// =========================

@Composable
fun RaceScreen(
    raceId: Long,
    isPopupOpen: Boolean,
    onNewRace: () -> Unit, // Callback for Add Race
    navigateUp: () -> Unit
) {
    val viewModel: RaceViewModel = hiltViewModel()
    val context = LocalContext.current

    var openDialog by remember { mutableStateOf(false) }
    var openShareDialog by remember { mutableStateOf(false) }
    // The selected racer is read once for each composition; when it is null, the racer list is
    // shown instead of the details.
    val selectedRacer = remember { viewModel.selectedRacer }.value
    val driver = if (selectedRacer != null) {
        // The driver flow is remembered for each driverId and starts as null, so the title uses
        // the race name until the driver arrives.
        remember(selectedRacer.driverId) { viewModel.driverRepository.getDriver(selectedRacer.driverId) }.collectAsState(initial = null).value
    } else {
        null
    }

    // The flow is created once for each raceId, so recomposition does not query the repository
    // again; until the first emission, the whole screen is empty.
    val race = remember(raceId) { viewModel.raceRepository.getRaceFlow(raceId) }.collectAsState(initial = null).value
    if (race != null) {
        // Ranking runs again on every recomposition, using the latest race and preferences.
        val racers = rankRacers(context, viewModel.preferences, race)
        val state = race.race.state
        // Back is taken over only while the race is INITIALIZED, or while a PRACTICE race is
        // STARTING. It cancels the race before leaving; in every other state, back falls through
        // to the default handling.
        BackHandler(
            enabled = state == ServiceState.INITIALIZED ||
                race.config.type == RaceType.PRACTICE && state == ServiceState.STARTING
        ) {
            viewModel.cancelRace(race.race.id)
            navigateUp()
        }
        // The driver's name, when present, wins over the configured race name.
        val title = driver?.name ?: race.config.name

        Column {
            // Top bar for the current race state, chosen by its ordinal
            when (race.race.state.ordinal) {
                // Ordinals 0 and 3 both show the starting bar, but only ordinal 0 loads and
                // prepares the race. The effect is keyed on raceId, so it runs once per race and
                // uses the race value from the composition that started it.
                0 -> {
                    // Once when the race opens: it becomes the current race and its countdown starts.
                    LaunchedEffect(raceId) {
                        viewModel.raceRepository.loadRace(raceId)
                        viewModel.raceRepository.prepareRace(race)
                    }
                    StartingTopBarView(
                        viewModel = viewModel,
                        title = title,
                        item = race,
                        onShare = { openShareDialog = true },
                        onCancel = { onNewRace() }
                    )
                }
                1 -> {
                    RunningTopBarView(
                        viewModel = viewModel,
                        title = title,
                        onShare = { openShareDialog = true },
                        item = race
                    )
                }
                // The finished card allows editing only when the race has no driver, whose name
                // would otherwise replace the title.
                2 -> {
                    RaceCard(
                        item = race,
                        showNewRace = isPopupOpen,
                        name = title,
                        isEditable = driver == null,
                        onEdit = { openDialog = true },
                        onShare = { openShareDialog = true },
                        onNewRace = onNewRace
                    )
                }
                3 -> {
                    StartingTopBarView(
                        viewModel = viewModel,
                        title = title,
                        item = race,
                        onShare = { openShareDialog = true },
                        onCancel = { onNewRace() }
                    )
                }
                4 -> {
                    LastLapTopBarView(
                        viewModel = viewModel,
                        title = title,
                        onShare = { openShareDialog = true },
                        item = race
                    )
                }
                else -> {}
            }

            // Tapping a row in the list stores that racer as the selection, which switches this
            // area to the detail view on the next recomposition.
            if (selectedRacer == null) {
                RacerList(racers) { viewModel.selectedRacer.value = it }
            } else if (racers.isNotEmpty()) {
                // first throws if no ranked racer has the selected id, so the selected racer must
                // still be among the ranked racers.
                RacerDetails(viewModel, race, racers.first { it.racer.id == selectedRacer.id })
            }
        }

        if (openDialog) {
            // On save, the name and info are written into the race's config object in place. The
            // database update then runs on ioDispatcher in viewModelScope, so it continues after
            // this composable leaves. The dialog closes without waiting for the write.
            EditRaceDialog(
                config = race.config,
                onSave = { name, info ->
                    val config = race.config
                    config.name = name
                    config.info = info
                    viewModel.viewModelScope.launch(viewModel.ioDispatcher) {
                        viewModel.raceRepository.updateConfig(config)
                    }
                    openDialog = false
                },
                onCancel = { openDialog = false }
            )
        }

        if (openShareDialog) {
            // The export wraps this single race in a list, turns it into text, and hands it to the
            // file share. Both steps run inside the click handler, before the dialog closes.
            ExportDialog(
                sharedPreferences = viewModel.preferences,
                onExport = {
                    val text = viewModel.raceExporter.export(listOf(race))
                    viewModel.raceExporter.share(context, text)
                    openShareDialog = false
                },
                onDismiss = { openShareDialog = false }
            )
        }
    }
}

// Title row with edit/share icons, optional info row, then the time row with an optional action button
@Composable
fun RaceTopBar(
    name: String,
    isPracticeOrEditable: Boolean,
    onEdit: (() -> Unit)? = null,
    onShare: () -> Unit,
    info: String = "",
    time: String,
    status: String,
    color: Color,
    buttonText: String?,
    onStop: () -> Unit
) {
    // Title row. Text takes the free width through weight(1f), and the icons sit at its end.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The leading gap equals the width of the trailing icons, which keeps the title centred.
        // With the edit icon, 8+24+8+24+16 = 80 dp; without it, 8+24+16 = 48 dp.
        Spacer(Modifier.width(if (isPracticeOrEditable) 80.dp else 48.dp))
        Text(
            text = name,
            modifier = Modifier.weight(1f),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleLarge
        )
        if (isPracticeOrEditable) {
            Spacer(Modifier.width(8.dp))
            // onEdit is optional; when it is null, a tap on the edit icon does nothing.
            Icon(
                painter = painterResource(R.drawable.ic_edit),
                contentDescription = null,
                modifier = Modifier
                    .size(24.dp)
                    .clickable { onEdit?.invoke() },
                tint = MaterialTheme.colorScheme.onBackground
            )
        }
        Spacer(Modifier.width(8.dp))
        Icon(
            painter = painterResource(R.drawable.ic_share),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .clickable { onShare() },
            tint = MaterialTheme.colorScheme.onBackground
        )
        Spacer(Modifier.width(16.dp))
    }
    // The info row appears only for editable bars with non-empty info, so the running, starting
    // and last-lap bars never show it.
    if (isPracticeOrEditable && info.isNotEmpty()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_info),
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onBackground
            )
            Spacer(Modifier.width(8.dp))
            Text(text = info)
        }
    }
    // The time and status share the colour passed by the caller and a monospaced font, which keeps
    // the width of the ticking digits steady.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column {
            Text(
                text = time,
                color = color,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily(Font(R.raw.fragmentmono_regular)),
                style = MaterialTheme.typography.titleLarge
            )
            Text(
                text = status,
                color = color,
                fontFamily = FontFamily(Font(R.raw.fragmentmono_regular)),
                style = MaterialTheme.typography.bodySmall
            )
        }
        // The button slides in and out as buttonText switches between null and a label.
        AnimatedVisibility(visible = buttonText != null) {
            TextButton(onClick = { onStop() }) {
                // While the exit animation runs, buttonText is already null, so an empty label is
                // shown instead.
                Text(text = buttonText ?: "")
            }
        }
    }
}

/**
 * Bar for a running race. The elapsed time is collected from raceTime, starting at 0. For a timed
 * race, the status shows the time left: totalDuration minus elapsed, for example 300000 − 120000 =
 * 180000 formatted into the time_left string; an untimed race shows an empty status. The stop
 * button first opens a confirmation dialog, whose confirm button stops the race through the
 * repository.
 */
@Composable
fun RunningTopBarView(
    viewModel: RaceViewModel,
    title: String,
    onShare: () -> Unit,
    item: RaceItem
) {
    val runTime = viewModel.raceTime.collectAsState(initial = 0L).value
    val text = if (item.config.isTimed) {
        String.format(
            stringResource(R.string.time_left),
            NumberFormatter.format(item.totalDuration() - runTime)
        )
    } else {
        ""
    }

    var showProgress by remember { mutableStateOf(false) }

    RaceTopBar(
        name = title,
        isPracticeOrEditable = false,
        onShare = onShare,
        time = NumberFormatter.format(runTime),
        status = text,
        color = MaterialTheme.colorScheme.onBackground,
        buttonText = stringResource(R.string.stop_race),
        onStop = { showProgress = true }
    )

    if (showProgress) {
        ConfirmDialog(
            messageRes = R.string.dialog_description_stop_race,
            confirmRes = R.string.stop_race,
            dismissRes = R.string.cancel,
            onConfirm = { viewModel.raceRepository.stopRace(item.race.id) },
            onDismiss = { showProgress = false }
        )
    }
}

/**
 * Bar shown before the start. A practice race blinks the zero time; any other race shows the
 * countdown in primaryContainer colour. Cancel first cancels the race in the view model, then
 * calls the caller's onCancel.
 */
@Composable
fun StartingTopBarView(
    viewModel: RaceViewModel,
    title: String,
    item: RaceItem,
    onShare: () -> Unit,
    onCancel: () -> Unit
) {
    val runTime = viewModel.countdownTime.collectAsState(initial = 0L).value
    var text by remember { mutableStateOf("") }
    val color: Color
    if (item.config.type == RaceType.PRACTICE) {
        color = MaterialTheme.colorScheme.onBackground
        // Blinks the zero time while waiting for the practice start
        LaunchedEffect(Unit) {
            while (true) {
                text = ""
                delay(1000)
                text = "0:00"
                delay(1000)
            }
        }
    } else {
        color = MaterialTheme.colorScheme.primaryContainer
        // For a non-practice race, text is overwritten on every recomposition with the latest
        // countdown value.
        text = NumberFormatter.format(runTime)
    }
    RaceTopBar(
        name = title,
        isPracticeOrEditable = false,
        onShare = onShare,
        time = text,
        status = stringResource(R.string.ready),
        color = color,
        buttonText = stringResource(R.string.cancel),
        onStop = {
            viewModel.cancelRace(item.race.id)
            onCancel()
        }
    )
}

/**
 * Bar for the last lap. It shows the elapsed race time, and the button stops the race straight
 * away, with no confirmation dialog, unlike the running bar.
 */
@Composable
fun LastLapTopBarView(
    viewModel: RaceViewModel,
    title: String,
    onShare: () -> Unit,
    item: RaceItem
) {
    RaceTopBar(
        name = title,
        isPracticeOrEditable = false,
        onShare = onShare,
        time = NumberFormatter.format(viewModel.raceTime.collectAsState(initial = 0L).value),
        status = stringResource(R.string.last_lap),
        color = MaterialTheme.colorScheme.primaryContainer,
        buttonText = stringResource(R.string.stop_race),
        onStop = { viewModel.raceRepository.stopRace(item.race.id) }
    )
}

/**
 * itemSpacing is the corner radius of the detail cards in dp, and smallGap is the vertical gap
 * between them.
 */
const val itemSpacing = 30f
const val smallGap = 4f

/**
 * Detail view for one racer: three cards and a header in a single list item, then one row for each
 * lap. Back sets viewModel.selectedRace to null. The chosen lap is kept locally and reset to null
 * after every lap action.
 */
@Composable
fun RaceContent(
    viewModel: RaceViewModel,
    raceItem: RaceItem,
    racerDetailsItem: RacerDetailsItem
) {
    BackHandler {
        viewModel.selectedRace.value = null
    }

    val selectedLap = remember {
        mutableStateOf<RacerDetailsLapsItem?>(null)
    }


    LazyColumn {
        item {
            Column {
                RacerInfoCard(racerDetailsItem)
                Spacer(modifier = Modifier.height(smallGap.dp))
                RacerTimesCard(racerDetailsItem)
                Spacer(modifier = Modifier.height(smallGap.dp))
                RacerStatsCard(racerDetailsItem)
                Spacer(modifier = Modifier.height(smallGap.dp))
                RaceStatsHeader()
            }
        }
        // The selection is read once, outside the item lambdas, and every lap row receives the
        // same value.
        val selected = selectedLap.value
        // PageListItemContent returns a lambda over the lazy item scope and the row index, which
        // is invoked here for each of the laps.size rows.
        items(racerDetailsItem.laps.size) { lapNumber ->
            PageListItemContent(
                racerDetailsItem,
                selected,
                onSelect = { lapSelected ->
                    selectedLap.value = lapSelected
                },
                onIgnore = { lapSelected ->
                    viewModel.viewModelScope.launch(viewModel.ioDispatcher) {
                        // launch returns straight away, so fetchRace runs on ioDispatcher at the
                        // same time as the launchRace call below; launchRace does not wait for it.
                        viewModel.fetchRace(raceItem.raceId)
                    }
                    viewModel.launchRace(
                        raceItem, racerDetailsItem, lapSelected, 2)
                    selectedLap.value = null
                },
                onRemove = { lapSelected ->
                    viewModel.viewModelScope.launch(viewModel.ioDispatcher) {
                        // Same order as onIgnore. Only the last argument to launchRace differs (4
                        // instead of 2).
                        viewModel.fetchRace(raceItem.raceId)
                    }
                    viewModel.launchRace(
                        raceItem, racerDetailsItem, lapSelected, 4)

                    selectedLap.value = null
                },
                onSplit = { lapSelected ->
                    viewModel.openLap(raceItem, racerDetailsItem, lapSelected)
                    selectedLap.value = null
                },
            ).invoke(this, lapNumber)
        }

    }

}

/**
 * The racer card, in the same scrollable row and card shell as the two cards below.
 * RacerCardContent returns a column-scoped lambda, which is invoked with this column.
 */
@Composable
fun RacerInfoCard(racer: RacerDetailsItem) {

    Row(modifier = cardScrollModifier(rememberCardScrollState())) {
        Card(
            modifier = Modifier
                .padding(horizontal = 8.dp),
            shape = RoundedCornerShape(itemSpacing.dp),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.6f)),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface)

            ) {
            Column(
                modifier = Modifier
                    .padding(8.dp)) {
                RacerCardContent(racer)(this)
            }
        }
    }
}

/**
 * The racer's times in the same card shell; the content is composed directly inside the column.
 */
@Composable
fun RacerTimesCard(racer: RacerDetailsItem) {

    Row(modifier = cardScrollModifier(rememberCardScrollState())) {
        Card(
            modifier = Modifier
                .padding(horizontal = 8.dp),
            shape = RoundedCornerShape(itemSpacing.dp),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.6f)),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface)

        ) {
            Column(
                modifier = Modifier
                    .padding(8.dp)) {
                RacerTimesContent(racer)
            }
        }
    }
}

/**
 * The racer's statistics in the same card shell.
 */
@Composable
fun RacerStatsCard(racer: RacerDetailsItem) {

    Row(modifier = cardScrollModifier(rememberCardScrollState())) {
        Card(
            modifier = Modifier
                .padding(horizontal = 8.dp),
            shape = RoundedCornerShape(itemSpacing.dp),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.6f)),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface)

        ) {
            Column(
                modifier = Modifier
                    .padding(8.dp)) {
                RacerStatsContent(racer)
            }
        }
    }
}

/**
 * Column headers for the lap rows. The weights 1:3:3:3 give the number column 1/10 of the width
 * and each other column 3/10; only the number label sets an explicit onSurface colour.
 */
@Composable
fun RaceStatsHeader() {
    Row(
        modifier = Modifier.fillMaxWidth().padding(16.dp)
    ) {
        Text(
            stringResource(R.string.number),
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurface)
        Text(stringResource(R.string.timestamp),
            modifier = Modifier.weight(3f))
        Text(
            stringResource(R.string.duration),
            modifier = Modifier.weight(3f))
        Text(
            stringResource(R.string.speed),
            modifier = Modifier.weight(3f))
    }
}
