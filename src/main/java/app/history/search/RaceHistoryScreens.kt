/*
 * Renders the race history: a searchable list of past races with a selection mode, chart and
 * export actions for the selected races, and a delete action on each row that asks for
 * confirmation first. HistoryScreen collects the races from the view model's repository and
 * filters them by the search text. It draws each race with RaceItem. The selection is a snapshot
 * list that both the rows and the header icons read, so checking a row immediately shows or hides
 * the header actions. Each row keeps its own dialog flag and hands a confirmed delete back to
 * HistoryScreen, which forwards it to viewModel.deleteRace.
 */
package app.history.search

import android.annotation.SuppressLint
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.prinoto.zalmenia.R
import com.prinoto.lapmonitormodule.ui.history.viewmodel.HistoryViewModel
import java.text.SimpleDateFormat
import java.util.Date
import app.race.items.RaceItem as RaceItemModel
import app.export.ExportDialog
import app.export.ListDivider
import app.data.entity.RaceConfig
import app.state2.RaceType

// The entities' names for what this file reads.
private val RaceItemModel.startTime get() = race.startTime ?: 0L
/**
 * Together with startTime, these let the row and the filter read the race type and its label
 * resource without going through the entity fields directly; a missing start time becomes 0L.
 */
private val RaceConfig.type get() = raceType
private val RaceType.label get() = labelRes

/**
 * The dialog does not hide itself: every path ends in onConfirm or onCancel, and the caller must
 * stop composing it. The delete_description resource is used as a format string with the race name
 * as its argument.
 */
@Composable
fun showDeleteConfirmDialog(name: String, onConfirm: () -> Unit, onCancel: () -> Unit) {
    // While the dialog is in composition, a system back press counts as a cancel instead of
    // leaving the screen.
    BackHandler { onCancel() }
    // A tap outside the dialog also counts as cancel, so the caller's flag is cleared on every
    // dismissal path.
    AlertDialog(
        onDismissRequest = { onCancel() },
        text = {
            Text(text = String.format(stringResource(R.string.delete_description), name))
        },
        confirmButton = {
            TextButton(onClick = { onConfirm() }) {
                Text(
                    stringResource(R.string.delete)
                )
            }
        },
        dismissButton = {
            TextButton(onClick = { onCancel() }) {
                Text(
                    stringResource(R.string.cancel)
                )
            }
        },
    )
}

/**
 * The date pattern comes from a string resource, and formatting uses the default locale, hence the
 * lint suppression.
 */
@SuppressLint("SimpleDateFormat")
@Composable
fun RaceItem(
    raceItem: RaceItemModel,
    selected: Boolean,
    selectionEnabled: Boolean,
    onSelect: (Boolean) -> Unit,
    onClick: () -> Unit,
    onDelete: () -> Unit,
) {
    // Each row owns this flag, so opening the delete dialog on one row does not affect the others.
    var showDialog = remember {
        mutableStateOf(false)
    }

    ListDivider()
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
    ) {
        // The checkbox is shown only in selection mode, and the delete icon below only outside it,
        // so the two are never visible together.
        AnimatedVisibility(visible = selectionEnabled) {
            Checkbox(
                checked = selected,
                onCheckedChange = { onSelect(it) },
                modifier = Modifier.weight(2f)
            )
        }
        // A new formatter is built on each recomposition. A race whose start time is null is shown
        // as the date for epoch 0.
        val text = SimpleDateFormat(stringResource(R.string.date_format)).format(
            Date(
                raceItem.startTime
            )
        )
        // The three text columns share the row's width in the ratio 2.7 : 3.5 : 2.8.
        Text(
            text = text,
            modifier = Modifier
                .weight(2.7f)
                .padding(start = 16.dp, top = 16.dp, end = 4.dp, bottom = 16.dp),
            style = MaterialTheme.typography.bodySmall
        )
        Text(
            text = raceItem.configuration.name,
            modifier = Modifier
                .weight(3.5f)
                .padding(start = 4.dp, top = 16.dp, end = 4.dp, bottom = 16.dp)
        )
        // The race type carries a string resource id, which is resolved here for the current
        // locale.
        Text(
            text = stringResource(raceItem.configuration.type.label),
            modifier = Modifier
                .weight(2.8f)
                .padding(start = 4.dp, top = 16.dp, end = 4.dp, bottom = 16.dp),
            style = MaterialTheme.typography.bodySmall
        )
        AnimatedVisibility(visible = !selectionEnabled) {
            Icon(
                painter = painterResource(R.drawable.ic_delete),
                contentDescription = stringResource(R.string.delete),
                modifier = Modifier
                    .weight(1.2f)
                    .padding(start = 4.dp, top = 8.dp, end = 16.dp, bottom = 8.dp)
                    .clickable { showDialog.value = true }
            )
        }
    }
    // On confirm, the flag is cleared before onDelete runs, so the dialog closes even if the
    // delete removes this row from the list.
    if (showDialog.value) {
        showDeleteConfirmDialog(
            name = raceItem.configuration.name,
            onConfirm = {
                showDialog.value = false
                onDelete()
            },
            onCancel = {
                showDialog.value = false
            }
        )
    }
}

/**
 * Holds the screen state in remembered values: selection mode, the export dialog flag, the
 * selected races and the search text.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HistoryScreen(
    onClickRace: (id: Long) -> Unit,
    onClickWebView: (s: String?) -> Unit,
) {
    val context = LocalContext.current
    val viewModel: HistoryViewModel = hiltViewModel()
    // The list starts empty until the repository's flow emits, so the empty message shows briefly
    // on first load.
    val races by viewModel.raceRepository.observeRaces().collectAsState(initial = emptyList())
    val selectionMode = remember { mutableStateOf(false) }
    val dialogVisible = remember { mutableStateOf(false) }
    val selectedItems = remember { mutableStateListOf<RaceItemModel>() }
    val searchText = remember { mutableStateOf("") }

    // The match is case-insensitive against the name, the type label, the info, the formatted
    // start date and every driver's name. For example, the search "ann" keeps a race whose only
    // match is a driver named "Joanna".
    val filteredItems = if (searchText.value.isNotEmpty()) {
        races.filter { raceItem ->
            raceItem.configuration.name.contains(searchText.value, true) ||
                    stringResource(raceItem.configuration.type.label).contains(searchText.value, true) ||
                    raceItem.configuration.info.contains(
                        searchText.value,
                        true
                    ) ||
                    SimpleDateFormat(stringResource(R.string.date_format)).format(Date(raceItem.startTime))
                        .contains(searchText.value, true) ||
                    raceItem.racers.map { it.driver.name }.any { it.contains(searchText.value, true) }
        }
    } else {
        races
    }
    // This branch tests the unfiltered races. A search with no matches therefore still shows the
    // header and the search bar above an empty list, rather than the no-races message.
    if (races.isEmpty()) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Text(text = stringResource(R.string.no_past_race))
        }
    } else {
        Column {
            Row(
                modifier = Modifier
                    .heightIn(min = 60.dp)
                    .padding(16.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(if (selectionMode.value) R.string.unselect else R.string.select),
                    modifier = Modifier.clickable {
                        // Turning selection mode off also clears the selection, so re-entering the
                        // mode starts with nothing checked.
                        selectionMode.value = !selectionMode.value
                        // leaving selection mode drops the current selection
                        if (!selectionMode.value) {
                            selectedItems.clear()
                        }
                    },
                    color = MaterialTheme.colorScheme.primary
                )
                // The chart and share icons appear only in selection mode and only when at least
                // one race is checked.
                AnimatedVisibility(visible = selectionMode.value && selectedItems.isNotEmpty()) {
                    Row {
                        Icon(
                            painter = painterResource(R.drawable.ic_bar_chart),
                            contentDescription = null,
                            modifier = Modifier
                                .size(24.dp)
                                .clickable {
                                    // The selected races are passed through shareUtils.encode, and
                                    // the resulting string goes to the caller's web view callback.
                                    onClickWebView(viewModel.shareUtils.encode(selectedItems))
                                },
                            tint = MaterialTheme.colorScheme.onBackground
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Icon(
                            painter = painterResource(R.drawable.ic_share),
                            contentDescription = null,
                            modifier = Modifier
                                .size(24.dp)
                                .clickable { dialogVisible.value = true },
                            tint = MaterialTheme.colorScheme.onBackground
                        )
                    }
                }
            }
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
                shape = CircleShape
            ) {
                Surface(
                    contentColor = MaterialTheme.colorScheme.onSurface,
                    tonalElevation = 2.dp
                ) {
                    // SearchBarContent returns a composable lambda, which is invoked right away.
                    // It receives the state holder itself, so it can write the search text that
                    // drives filteredItems.
                    SearchBarContent(searchText)()
                }
            }
            LazyColumn() {
                // Selection is tested with contains, so it relies on how RaceItemModel defines
                // equality.
                items(filteredItems) { item ->
                    RaceItem(
                        raceItem = item,
                        selected = selectedItems.contains(item),
                        selectionEnabled = selectionMode.value,
                        onSelect = { checked ->
                            if (checked) selectedItems.add(item) else selectedItems.remove(item)
                        },
                        onClick = {
                            onClickRace(item.raceId)
                        },
                        onDelete = {
                            viewModel.deleteRace(item)
                        },
                    )
                }
            }
        }
    }
    // The export dialog sits outside the empty/list branch. onExport turns the current selection
    // into text, writes it through exportToFile using the activity context, and then hides the
    // dialog.
    if (dialogVisible.value) {
        ExportDialog(
            sharedPreferences = viewModel.sharedPreferences,
            onExport = {
                viewModel.shareUtils.exportToFile(
                    context,
                    viewModel.shareUtils.toText(selectedItems)
                )
                dialogVisible.value = false
            },
            onDismiss = { dialogVisible.value = false }
        )
    }
}
