/*
 * Builds a scrollable Compose settings screen whose sections all read from and write to one
 * Hilt-provided SettingsViewModel. Each control reads its current value from viewModel.preferences
 * and saves changes through setBooleanPreference or setIntPreference, keyed by string resources.
 * The live section also follows two observed flows, the connection state and the room id, and
 * calls connect, createRoom or disconnect on the repository. Choice preferences are stored as
 * positions in fixed option lists, so changing the order of a list changes what existing stored
 * values mean.
 */
package settings.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Slider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.prinoto.zalmenia.R
import com.prinoto.lapmonitormodule.ui.settings.viewmodel.SettingsViewModel
import app.export.SectionTitle
import app.export.SingleChoiceSelector
import app.export.ToggleRow
import app.export.ListDivider
import app.sharing.SocketManager

@Composable
fun SettingsContent(onClickUpdate: () -> Unit) {
    // One view model instance is obtained here and passed to every section, so they all share the
    // same preferences and repository.
    val viewModel: SettingsViewModel = hiltViewModel()

    Column(modifier = Modifier.padding(horizontal = 16.dp).verticalScroll(rememberScrollState())) {
        LiveSection(viewModel = viewModel)
        Spacer(modifier = Modifier.height(32.dp))
        SoundSection(viewModel = viewModel)
        Spacer(modifier = Modifier.height(32.dp))
        SpeechSection(viewModel = viewModel)
        Spacer(modifier = Modifier.height(32.dp))
        OthersSection(
            viewModel = viewModel,
            onClickUpdate = onClickUpdate
        )
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun LiveSection(
    viewModel: SettingsViewModel
) {
    val context = LocalContext.current
    // While roomId is null, liveUrl stays null and the share row below is not drawn.
    val roomId by viewModel.roomId.collectAsState()
    // The live URL is the base URL followed by the room id
    val liveUrl = roomId?.let { stringResource(R.string.live_url) + it }
    // The key is resolved here because stringResource is composable and cannot be called inside
    // the onCheckedChange lambda.
    val liveEnabledPreferenceKey = stringResource(R.string.live_enabled_preference)
    val live = viewModel.live.collectAsState().value

    SectionTitle(R.string.live_title)
    Text(text = stringResource(R.string.live_description))
    Spacer(modifier = Modifier.height(8.dp))
    // Every state except DISCONNECTED shows the switch as on, including CONNECTING and ERROR. The
    // switch is disabled while CONNECTING so it cannot be flipped during an attempt. The
    // preference is saved before the repository is called, whatever the connection outcome.
    ToggleRow(
        label = R.string.live_enable,
        checked = live != SocketManager.ConnectionState.DISCONNECTED,
        enabled = live != SocketManager.ConnectionState.CONNECTING,
        onCheckedChange = { isChecked ->
            viewModel.setBooleanPreference(liveEnabledPreferenceKey, isChecked)

            if (isChecked) {
                // connect is called before createRoom. The off branch calls disconnect only when
                // the state is not already DISCONNECTED.
                viewModel.repository.connect()
                viewModel.repository.createRoom()
            } else if (live != SocketManager.ConnectionState.DISCONNECTED) {
                viewModel.repository.disconnect()
            }
        }
    )
    // The share link is visible only in the CONNECTED state. It fades out as soon as the state
    // moves to any other value.
    AnimatedVisibility(visible = live == SocketManager.ConnectionState.CONNECTED) {
        Column {
            Spacer(modifier = Modifier.height(8.dp))
            // The share row appears only once a room id exists, even when the status is CONNECTED.
            // A tap shares the link, a long press copies it.
            liveUrl?.let { url ->
                Row(
                    modifier = Modifier.combinedClickable(onLongClick = CopyTextAction(viewModel, context, url)) { viewModel.shareLiveUrl(context, url) }
                ) {
                    Text(url, color = MaterialTheme.colors.primary)
                    Spacer(Modifier.width(16.dp))
                    Icon(
                        painter = painterResource(R.drawable.ic_share),
                        contentDescription = null,
                        tint = MaterialTheme.colors.primary
                    )
                }
            }
        }
    }
    // In ERROR the switch still reads as checked, because only DISCONNECTED unchecks it, and the
    // retry message appears under it.
    AnimatedVisibility(visible = live == SocketManager.ConnectionState.ERROR) {
        RetryingMessageContent()
    }
}

@Composable
private fun SoundSection(
    viewModel: SettingsViewModel
) {
    SectionTitle(R.string.sound)

    val soundEnabledPreferenceKey = stringResource(R.string.sound_preference)
    // The sound switch defaults to on when the preference has never been written.
    ToggleRow(
        label = R.string.sound,
        checked = viewModel.preferences.getBoolean(soundEnabledPreferenceKey, true),
        onCheckedChange = { viewModel.setBooleanPreference(soundEnabledPreferenceKey, it) }
    )

    val raceStartSoundPreferenceKey = stringResource(R.string.race_start_sound_preference)
    val raceStartSounds = stringArrayResource(R.array.race_start_sounds).toList()
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(text = stringResource(R.string.race_start_sound))
        // The stored int is a position in race_start_sounds, and 0 (the first entry) is the
        // default. Picking the third entry stores 2 through indexOf. If two entries have the same
        // text, the position of the first one is stored.
        val selectedRaceStartSound = viewModel.preferences.getInt(raceStartSoundPreferenceKey, 0)
        SingleChoiceSelector(
            options = raceStartSounds,
            label = { it },
            selected = raceStartSounds[selectedRaceStartSound],
            onSelected = {
                viewModel.setIntPreference(
                    raceStartSoundPreferenceKey,
                    raceStartSounds.indexOf(it)
                )
            }
        )
    }
}

@Composable
private fun SpeechSection(
    viewModel: SettingsViewModel
) {
    SectionTitle(R.string.speech)

    val speechPreferenceKey = stringResource(R.string.speech_preference)
    // Speech is held in remembered state, read from preferences once on first composition. This
    // lets the AnimatedVisibility below show or hide the sub-options as soon as the switch
    // changes.
    var speech by remember {
        mutableStateOf(viewModel.preferences.getBoolean(speechPreferenceKey, true))
    }
    ToggleRow(
        label = R.string.speech,
        checked = speech,
        onCheckedChange = {
            speech = it
            viewModel.setBooleanPreference(speechPreferenceKey, speech)
        }
    )

    // The lap, name, leader and interval options show only while speech is on. Hiding them leaves
    // their saved values as they are.
    AnimatedVisibility(visible = speech) {
        Column {
            // The three announcement switches each default to on when their preference is absent.
            val lapSpeechPreferenceKey = stringResource(R.string.speech_lap_preference)
            ToggleRow(
                label = R.string.speech_announce_laps,
                checked = viewModel.preferences.getBoolean(lapSpeechPreferenceKey, true),
                onCheckedChange = { viewModel.setBooleanPreference(lapSpeechPreferenceKey, it) }
            )

            val nameSpeechPreferenceKey = stringResource(R.string.speech_name_preference)
            ToggleRow(
                label = R.string.speech_announce_name,
                checked = viewModel.preferences.getBoolean(nameSpeechPreferenceKey, true),
                onCheckedChange = { viewModel.setBooleanPreference(nameSpeechPreferenceKey, it) }
            )

            val leaderSpeechPreferenceKey = stringResource(R.string.speech_leader_preference)
            ToggleRow(
                label = R.string.speech_announce_leader,
                checked = viewModel.preferences.getBoolean(leaderSpeechPreferenceKey, true),
                onCheckedChange = { viewModel.setBooleanPreference(leaderSpeechPreferenceKey, it) }
            )

            val speechIntervalPreferenceKey = stringResource(R.string.speech_interval_preference)
            // The interval is remembered so the label and slider update while dragging. It
            // defaults to 1 when nothing is stored.
            var interval by remember {
                mutableStateOf(viewModel.preferences.getInt(speechIntervalPreferenceKey, 1))
            }
            Text(
                stringResource(R.string.sound_interval),
                modifier = Modifier.padding(top = 16.dp, bottom = 8.dp)
            )
            Row {
                // An interval of 0 shows the "never" string, and any other value is shown as its
                // number.
                Text(
                    if (interval == 0) stringResource(R.string.never) else interval.toString(),
                    modifier = Modifier.widthIn(min = 60.dp)
                )
                Spacer(Modifier.width(8.dp))
                // A range of 0 to 5 with 4 steps gives six snap positions, 0, 1, 2, 3, 4 and 5, so
                // toInt yields whole values. Every onValueChange during a drag writes the
                // preference again.
                Slider(
                    value = interval.toFloat(),
                    onValueChange = {
                        interval = it.toInt()
                        viewModel.setIntPreference(speechIntervalPreferenceKey, interval)
                    },
                    valueRange = 0f..5f,
                    steps = 4
                )
            }
        }
    }
}

@Composable
private fun OthersSection(
    viewModel: SettingsViewModel,
    onClickUpdate: () -> Unit
) {
    SectionTitle(R.string.others)

    val speedUnitPreferenceKey = stringResource(R.string.speed_unit_preference)
    // Index 0 means kph and index 1 means mph. The default passed to getInt is indexOf(kph), which
    // is 0, so a fresh install shows kph.
    val speedUnits = listOf(R.string.speed_unit_kph, R.string.speed_unit_mph)
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(text = stringResource(R.string.speed_unit))
        // The options are resource ids, and the label lambda turns each id into its display
        // string.
        SingleChoiceSelector(
            options = speedUnits,
            label = { stringResource(it) },
            selected = speedUnits[viewModel.preferences.getInt(
                speedUnitPreferenceKey,
                speedUnits.indexOf(R.string.speed_unit_kph)
            )],
            onSelected = { newSpeedUnitResId ->
                viewModel.setIntPreference(speedUnitPreferenceKey, speedUnits.indexOf(newSpeedUnitResId))
            }
        )
    }

    val autoDriverDetectionPreferenceKey =
        stringResource(R.string.automatic_driver_detection_preference)
    // Automatic driver detection defaults to off when the preference is absent.
    ToggleRow(
        label = R.string.automatic_driver_detection,
        checked = viewModel.preferences.getBoolean(autoDriverDetectionPreferenceKey, false),
        onCheckedChange = {
            viewModel.setBooleanPreference(autoDriverDetectionPreferenceKey, it)
        }
    )

    // The entry that opens the firmware update screen
    ListDivider()
    // The clickable modifier comes before the padding, so the full padded row, not just the text,
    // takes the tap that calls onClickUpdate.
    Text(
        text = stringResource(R.string.update),
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClickUpdate).padding(vertical = 16.dp)
    )
}
