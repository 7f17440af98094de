/*
 * A Compose form edits one race configuration held by a Hilt view model and, in editing mode, can
 * start the race. Each field reads config.value and writes back through saveEditConfiguration with
 * a copy that changes one property, so the view model holds every setting and the screen keeps
 * only the more/less options toggle. Times are stored in milliseconds and track length in units
 * 1000 times the shown number, and each field converts in both directions. Below the form, the
 * selected drivers arrive from a view model flow and are listed under headers whose column weights
 * match each row. Private wrappers forward labels, defaults and callbacks to the shared input
 * fields.
 */
package app.configuration

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.prinoto.zalmenia.R
import app.export.FloatInputField
import app.export.IntInputField
import app.export.SingleChoiceSelector
import app.export.ListDivider
import app.export.StringInputField
import androidx.compose.ui.text.input.ImeAction
import app.export.ToggleRow
import app.state2.RaceType
import app.data.entity.Driver
import app.util.millisToSeconds
import app.util.millisToSecondsFloat
import com.prinoto.lapmonitormodule.ui.configuration.viewmodel.ConfigurationViewModel

/**
 * isEditing only decides whether the Start button is shown; onClickStart receives the id that
 * viewModel.startRace hands back, and onClickEditDrivers fires from the text link under the form.
 */
@Composable
fun ConfigurationScreen(
    isEditing: Boolean,
    onClickStart: (Long) -> Unit,
    onClickEditDrivers: () -> Unit
) {
    // hiltViewModel returns the instance from the nearest ViewModelStoreOwner, so every
    // recomposition works with the same view model and the same configState.
    val viewModel: ConfigurationViewModel = hiltViewModel()
    // The list is empty until the flow first emits, so the driver table starts with only its
    // headers.
    val drivers by viewModel.setupSelectedDriversFlow().collectAsState(initial = emptyList())

    // remember keeps the same state object across recompositions, and reading config.value below
    // subscribes this composable to it. Each callback reads config.value again when it runs, so
    // the copy is built from the latest configuration rather than the one seen at composition.
    val config = remember { viewModel.configState }
    // true shows the minutes field and false the lap count field; both AnimatedVisibility blocks
    // test this one value, so only one of them stays visible.
    val isTimeBased = config.value.endWithDuration
    val pacemaker = config.value.pacemakerEnabled

    // Held with remember rather than in the view model, so the extra options collapse again
    // whenever the screen leaves composition.
    var showMore by remember {
        mutableStateOf(false)
    }

    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The list order fixes the order the three choices are shown; the chosen type is saved at
        // once.
        SingleChoiceSelector(
            listOf(RaceType.PRACTICE, RaceType.QUALIFYING, RaceType.RACE),
            { stringResource(it.labelRes) },
            config.value.raceType,
            { type -> viewModel.saveEditConfiguration(config.value.copy(raceType = type)) }
        )
        ListDivider(8.dp)
        LabeledTextField(
            R.string.race_name,
            1,
            label = stringResource(R.string.session),
            value = config.value.name,
            onValueChange = { name -> viewModel.saveEditConfiguration(config.value.copy(name = name)) }
        )
        ListDivider(8.dp)
        val durationTypes = listOf(R.string.time, R.string.laps)
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(stringResource(R.string.duration))
            // The selected entry is derived from endWithDuration on every composition rather than
            // stored, so the selector always matches the saved flag.
            SingleChoiceSelector(
                durationTypes,
                { stringResource(it) },
                if (!config.value.endWithDuration) R.string.laps else R.string.time,
                // The first entry (time) makes the race time based
                { selected -> viewModel.saveEditConfiguration(config.value.copy(endWithDuration = selected == durationTypes[0])) }
            )
        }
        Spacer(Modifier.height(8.dp))
        AnimatedVisibility(visible = isTimeBased) {
            // Duration is kept in milliseconds and shown in whole minutes by integer division:
            // 1,800,000 ms shows 30, and 90,000 ms shows 1. Entering 30 stores 1,800,000, and a
            // null input stores null.
            val duration = config.value.duration
            LabeledTimeField(
                R.string.race_duration,
                value = config.value.defaultDuration / 60000,
                scale = if (duration == null) null else duration / 60000,
                onValueChange = { minutes ->
                    viewModel.saveEditConfiguration(config.value.copy(duration = minutes?.let { it * 60000 }))
                }
            )
        }
        AnimatedVisibility(visible = !isTimeBased) {
            // Lap counts need no conversion, so the stored number and the shown number are the
            // same.
            LabeledTimeField(
                R.string.nb_laps,
                value = config.value.defaultLaps,
                scale = config.value.nbLaps,
                onValueChange = { laps -> viewModel.saveEditConfiguration(config.value.copy(nbLaps = laps)) }
            )
        }
        AnimatedVisibility(visible = showMore) {
            Column {
                ListDivider(8.dp)
                // End lap time, countdown and minimum lap time are stored in milliseconds and
                // edited in whole seconds: entering 45 stores 45,000, and a null input clears the
                // setting.
                LabeledTimeField(
                    R.string.race_end_lap_time,
                    value = config.value.defaultEndLapTime / 1000,
                    scale = millisToSeconds(config.value.endLapTime),
                    onValueChange = { seconds ->
                        viewModel.saveEditConfiguration(config.value.copy(endLapTime = seconds?.let { it * 1000 }))
                    }
                )
                ListDivider(8.dp)
                LabeledTimeField(
                    R.string.race_countdown,
                    value = config.value.defaultCountdown / 1000,
                    scale = millisToSeconds(config.value.countdown),
                    onValueChange = { seconds ->
                        viewModel.saveEditConfiguration(config.value.copy(countdown = seconds?.let { it * 1000 }))
                    }
                )
                ListDivider(8.dp)
                LabeledTimeField(
                    R.string.race_min_lap_time,
                    value = config.value.defaultMinLapTime / 1000,
                    scale = millisToSeconds(config.value.minLapTime),
                    onValueChange = { seconds ->
                        viewModel.saveEditConfiguration(config.value.copy(minLapTime = seconds?.let { it * 1000 }))
                    }
                )
                ListDivider(8.dp)
                // Float seconds are stored as float milliseconds: 12.5 s becomes 12500.0 ms. A null
                // input clears the target lap time.
                LabeledFloatField(
                    R.string.race_target_lap_time,
                    value = millisToSecondsFloat(config.value.defaultTargetLapTime),
                    scale = millisToSecondsFloat(config.value.targetLapTime),
                    onValueChange = { seconds ->
                        viewModel.saveEditConfiguration(config.value.copy(targetLapTime = seconds?.times(1000)))
                    }
                )
                ListDivider(8.dp)
                val trackLength = config.value.trackLength
                // No value is passed, so this field gets no default and scale carries the saved
                // length. The stored number is 1000 times the shown one: entering 2.4 stores 2400,
                // and a stored 1500 shows 1.5.
                LabeledFloatField(
                    R.string.race_track_length,
                    scale = if (trackLength == null) null else trackLength / 1000,
                    onValueChange = { kilometers ->
                        viewModel.saveEditConfiguration(config.value.copy(trackLength = kilometers?.let { it * 1000 }))
                    }
                )
                ListDivider(8.dp)
                // Five lines and ImeAction.Default, unlike the single-line fields above, which use
                // Done.
                LabeledTextField(
                    R.string.race_info,
                    5,
                    ImeAction.Default,
                    value = config.value.info,
                    onValueChange = { info -> viewModel.saveEditConfiguration(config.value.copy(info = info)) }
                )
                ListDivider(8.dp)
                // pacemaker was read once at the top of this composition, so the toggle and the
                // AnimatedVisibility below always agree on the flag.
                ToggleRow(
                    R.string.add_pacemaker,
                    pacemaker,
                    onCheckedChange = { checked -> viewModel.saveEditConfiguration(config.value.copy(pacemakerEnabled = checked)) }
                )
                // Turning the pacemaker off only flips the flag. pacemakerLapTime keeps its last
                // value and shows again when the flag is turned back on.
                // the pacemaker lap time field and the forecast line under it
                AnimatedVisibility(visible = pacemaker) { LapTimeContent(config, viewModel) }
            }
        }
        Spacer(Modifier.height(8.dp))
        Row(
            Modifier
                .defaultMinSize(minHeight = 60.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                stringResource(R.string.edit_drivers),
                Modifier.clickable { onClickEditDrivers() },
                color = MaterialTheme.colors.primary
            )
            Text(
                stringResource(if (showMore) R.string.less_options else R.string.more_options),
                Modifier.clickable { showMore = !showMore },
                color = MaterialTheme.colors.primary
            )
        }
        if (isEditing) {
            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                // startRace takes a callback instead of returning, so navigation with the new race
                // id happens only when the view model calls it back.
                Button(
                    onClick = { viewModel.startRace { raceId -> onClickStart(raceId) } },
                    colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.secondary)
                ) {
                    Text(stringResource(R.string.start))
                }
            }
        }
        Spacer(Modifier.height(16.dp))
        ColumnHeaders()
        for (driver in drivers) {
            ListDivider()
            // driver.list is used as an index into the list_items string array, so it must lie
            // between 0 and the array size minus one or the lookup throws. The array is fetched
            // again through the view model's context for every row.
            val listName = viewModel.context
                .resources.getStringArray(R.array.list_items)[driver.list]
            // The first argument is the list label, not the driver's name; DriverRow reads the
            // name from driver itself.
            DriverRow(listName, driver)
        }
    }
}

/**
 * The weights 1, 6 and 3 mirror the ones in DriverRow so the headers sit over their columns, and
 * both must change together.
 */
@Composable
private fun ColumnHeaders() {
    Row(Modifier.fillMaxWidth()) {
        Text(
            stringResource(R.string.list),
            Modifier.weight(1f),
            style = MaterialTheme.typography.caption
        )
        Text(
            stringResource(R.string.name),
            Modifier.weight(6f),
            style = MaterialTheme.typography.caption
        )
        Text(
            stringResource(R.string.car_id),
            Modifier.weight(3f),
            style = MaterialTheme.typography.caption
        )
    }
}

@Composable
private fun DriverRow(
    name: String,
    driver: Driver
) {
    Row(
        Modifier
            .height(50.dp)
            .fillMaxWidth()
    ) {
        Text(name, Modifier.weight(1f))
        Text(driver.name, Modifier.weight(6f))
        // The car id column shows tpId converted with toString, with no formatting.
        Text(driver.tpId.toString(), Modifier.weight(3f))
    }
}

/**
 * lines sets how many text lines the field uses: 5 for the info field and 1 elsewhere on this
 * screen.
 */
@Composable
private fun LabeledTextField(
    labelRes: Int,
    lines: Int = 1,
    imeAction: ImeAction = ImeAction.Done,
    label: String? = null,
    value: String,
    onValueChange: (String) -> Unit
) {
    // label is the placeholder; value is the text the field starts with.
    StringInputField(labelRes, label, value, lines, imeAction, onValueChange)
}

@Composable
internal fun LabeledFloatField(
    labelRes: Int,
    imeAction: ImeAction = ImeAction.Done,
    value: Float? = null,
    scale: Float?,
    onValueChange: (Float?) -> Unit
) {
    // Arguments are passed by position. Callers on this screen give the configured default as
    // value and the saved setting as scale, and the track length field gives no value at all.
    FloatInputField(labelRes, value, scale, imeAction, onValueChange)
}

@Composable
private fun LabeledTimeField(
    labelRes: Int,
    imeAction: ImeAction = ImeAction.Done,
    value: Int? = null,
    scale: Int?,
    onValueChange: (Int?) -> Unit
) {
    // value goes to IntInputField's value and scale to its defaultValue. Callers here pass the
    // configuration's default as value and the saved setting, which may be null, as scale.
    IntInputField(
        labelRes = labelRes,
        value = value,
        defaultValue = scale,
        imeAction = imeAction,
        onValueChange = onValueChange
    )
}
