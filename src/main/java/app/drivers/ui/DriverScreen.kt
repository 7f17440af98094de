/*
 * Builds the drivers screen in Compose. DriversScreen collects drivers from DriversViewModel,
 * filters and sorts them by the chosen list, and shows a header row plus one row per driver. It
 * keeps three pieces of state: the driver being edited or deleted, and one visibility flag for
 * each of the two dialogs. Rows and dialogs report back only through callbacks that set those
 * values. showDriverEditor saves through the view model and closes through its own callback.
 * showDriverChip is a list-name dropdown used both as the screen filter and as the editor's list
 * field.
 */
package app.drivers.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.sharp.KeyboardArrowDown
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import app.ui.DialogTitle
import app.export.IntInputField
import app.export.StringInputField
import com.prinoto.zalmenia.R
import com.prinoto.lapmonitormodule.ui.drivers.viewmodel.DriversViewModel
import app.data.entity.Driver
import app.state2.ConnectionState

/**
 * Confirmation dialog whose text puts name into the delete_description format string. The back
 * key, a tap outside and Cancel all go to onDismiss. Confirm does not close the dialog itself, so
 * the caller must clear its own visibility flag in onConfirm, as DriversScreen does.
 */
@Composable
fun showDeleteDialog(name: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // While the dialog is composed, this handler routes the back key to onDismiss, so the back key
    // closes the dialog the same way a tap outside does.
    BackHandler { onDismiss() }
    AlertDialog(
        onDismissRequest = { onDismiss() },
        confirmButton = {
            TextButton(onClick = { onConfirm() }) {
                Text(text = stringResource(id = R.string.delete))
            }
        },
        dismissButton = {
            TextButton(onClick = { onDismiss() }) {
                Text(text = stringResource(id = android.R.string.cancel))
            }
        },
        text = {
            Text(text = String.format(stringResource(id = R.string.delete_description), name))
        }
    )
}

@Composable
fun DriversScreen() {
    val viewModel : DriversViewModel = hiltViewModel()
    // Starting from emptyList means the first frame shows only the header row until the flow
    // emits.
    val _listDrivers = viewModel.driversFlow.collectAsState(initial = emptyList())
    // The saved list index is read only on first composition and defaults to 0, the all-drivers
    // view; choosing another list below stores it (SelectedDriverSaver) and changes this state.
    val _selectedDriverListIndex = remember { mutableStateOf(viewModel.sharedPreferences.getInt(viewModel.context.getString(R.string.selected_drivers_list_preference),0))}
    // Holds the driver that the editor or the delete dialog works on; null tells the editor to
    // start a new driver.
    val _selectedDriver  =  remember {mutableStateOf<Driver?>(null)}
    val _showAddDriver = remember { mutableStateOf(false) }
    val _showDeleteDriver = remember { mutableStateOf(false) }
    val _drivers = _listDrivers

    LazyColumn(
        modifier =  Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp)
    ) {
        item {
            Row(modifier = Modifier.fillMaxWidth(1.0f), verticalAlignment = Alignment.CenterVertically) {
                // showDriverChip reads the index only on its first composition, so the saved value
                // must be a valid position in getListItems() or indexing throws.
                showDriverChip(viewModel.getListItems(), _selectedDriverListIndex.value, SelectedDriverSaver(viewModel, _selectedDriverListIndex))
                Spacer(Modifier.weight(1.0f))
                // Clearing the selection first makes the editor open empty, with its list set to
                // the current filter index.
                IconButton(onClick = {
                    _selectedDriver.value = null
                    _showAddDriver.value = true
                }) {
                    Icon(Icons.Filled.Add, null)
                }
            }
            showDriverListHeader()
        }
        // list index 0 shows the drivers of all lists
        val list = if (_selectedDriverListIndex.value == 0) _drivers.value.sortedBy { it.list } else  _drivers.value.filter { it.list == _selectedDriverListIndex.value }.sortedBy{ it.list  }
        // Keying rows by driverId keeps row identity when the list is re-sorted, and LazyColumn
        // throws if two drivers share an id.
        items(list.size, key = { list[it].driverId }){ index ->
            showDriverRow(list[index],
                _selectedDriverListIndex.value,
                onCheckedChange = { viewModel.update(list[index].copy(selected = it)) },
                onDeleteClick = {
                    _selectedDriver.value = list[index]
                    _showDeleteDriver.value = true
                },
                onClick = {
                    _selectedDriver.value = list[index]
                    _showAddDriver.value = true
                })
        }
    }

    // An existing driver opens with its own list. A new driver uses the filter index, so a driver
    // added from the all-drivers view starts with list 0.
    if (_showAddDriver.value) {
        showDriverEditor( viewModel,
                         R.string.add_driver,
                         _selectedDriver.value,
                         _selectedDriver.value?.list ?: _selectedDriverListIndex.value) {
            // Hiding the dialog drops its remembered fields, so the next opening reads them again
            // from the entry.
            _showAddDriver.value = false
        }
    }
    if (_showDeleteDriver.value)
        _selectedDriver.value?.run {
            // Inside run, this is the selected Driver, so name is its name and the same object is
            // passed to deleteDriver.
            showDeleteDialog(name,
                onConfirm = {
                    _showDeleteDriver.value = false
                    viewModel.deleteDriver(this)
                },
                onDismiss = { _showDeleteDriver.value = false })
        }
}

/**
 * Edit dialog whose name, car id and list fields are remembered once from entry, with count used
 * as the list when entry is null. OK passes the original entry, null when adding, together with
 * the three field values to saveDriver, then calls om. Cancel and dismiss first call
 * setMonitoring(false) and then om, while OK does not change monitoring. The scan icon can be
 * clicked only while connectionState is CONNECTION_SUCCESS, and clicking runs
 * ToggleActiveFilterAction. It is tinted primary only when monitoring is enabled and the
 * connection is up.
 */
@Composable
fun showDriverEditor(viewModel: DriversViewModel, titleId : Int, entry : Driver?, count : Int, om: ()->Unit){
    val _description = remember { mutableStateOf(entry?.name ?: "") }
    // Nullable car id, null for a new driver until a number is entered.
    val _number = remember { mutableStateOf(entry?.tpId) }
    val _rank = remember { mutableStateOf(entry?.list ?: count) }
    val _enabledState = viewModel.monitoringEnabled.collectAsState()
    val _wifiState by viewModel.connectionState.collectAsState()
    // Car id from the view model's selectedDriver flow; while it is non-null, it is shown in place
    // of _number.
    val _carCtrl by viewModel.selectedDriver.collectAsState()
    val _connected = _wifiState == ConnectionState.CONNECTION_SUCCESS

    AlertDialog(
        onDismissRequest = {
            viewModel.setMonitoring(false)
            om()
        },
        confirmButton = {
            TextButton(onClick = {
                viewModel.saveDriver(entry, _description.value, _number.value, _rank.value)
                om()
            }) {
                Text(text = stringResource(id = android.R.string.ok))
            }
        },
        dismissButton = {
            TextButton(onClick = {
                viewModel.setMonitoring(false)
                om()
            }) {
                Text(text = stringResource(id = android.R.string.cancel))
            }
        },
        title = { DialogTitle(titleId) },
        text = {
            Column {
                StringInputField(labelRes = R.string.name,
                    defaultValue = _description.value,
                    imeAction = ImeAction.Next,
                    onValueChange = { _description.value = it })
                Spacer(Modifier.height(8.dp))
                Row(modifier = Modifier.fillMaxWidth(1.0f), verticalAlignment = Alignment.CenterVertically) {
                    // a car id received from the lap monitor takes the place of the typed one
                    IntInputField(modifier = Modifier.weight(1.0f),
                        labelRes = R.string.car_id,
                        defaultValue = _carCtrl ?: _number.value,
                        imeAction = ImeAction.Done,
                        onValueChange = { _number.value = it })
                    Spacer(Modifier.width(8.dp))
                    // The drawable changes with the connection, so the disabled state is visible
                    // even before the tint is applied.
                    Icon(painter = painterResource(id = if (_connected) R.drawable.ic_scan else R.drawable.ic_scan_unavailable),
                        contentDescription = null,
                        modifier = Modifier
                            .size(30.dp)
                            .clickable(enabled = _connected, onClick = ToggleActiveFilterAction(viewModel)),
                        tint = if (_enabledState.value && _connected) MaterialTheme.colorScheme.primary
                               else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f))
                }
                Spacer(Modifier.height(8.dp))
                Row(modifier = Modifier.fillMaxWidth(1.0f), verticalAlignment = Alignment.CenterVertically) {
                    Text(text = stringResource(id = R.string.list) ,
                        color =  MaterialTheme.colorScheme.onSurface)
                    Spacer(Modifier.weight(1.0f))
                    // In the editor the chip writes straight into _rank, so the chosen list is
                    // saved only when OK is pressed.
                    showDriverChip(viewModel.getListItems(), _rank.value) { _rank.value = it }
                }
            }
        }
    )
}

/**
 * Column weights line up with showDriverRow. The leading 2 matches the list-name or checkbox
 * column, 6 the name, and 4 spans the car id and delete columns, which take 2 each.
 */
@Composable fun showDriverListHeader(){
    Row(modifier = Modifier
        .fillMaxWidth(1.0f),
        verticalAlignment = Alignment.CenterVertically) {
        Spacer(Modifier.weight(2.0f))
        Text(text = stringResource(id = R.string.name), modifier = Modifier.weight(6.0f), style = MaterialTheme.typography.titleMedium)
        Text(text = stringResource(id = R.string.car_id), modifier = Modifier.weight(4.0f), style = MaterialTheme.typography.titleMedium)
    }
}

/**
 * One driver row. The first column depends on listIndex: in the all-drivers view (0) it shows the
 * driver's list name, and in any other view it shows the selected checkbox. A tap on the row calls
 * onClick, while the delete icon has its own clickable, so its tap goes to onDeleteClick instead.
 */
@Composable fun showDriverRow(driver : Driver, listIndex : Int, onCheckedChange : (Boolean) -> Unit, onDeleteClick: () -> Unit, onClick : () -> Unit){
    Row(modifier = Modifier
        .fillMaxWidth(1.0f)
        .heightIn(min = 50.dp)
        .clickable { onClick() },
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (listIndex == 0) {
            // driver.list is used directly as an index into list_items, so a value outside that
            // array throws.
            Text(text = stringArrayResource(id = R.array.list_items)[driver.list], modifier = Modifier.weight(2.0f))
        } else {
            Checkbox(checked = driver.selected, onCheckedChange = onCheckedChange, modifier = Modifier.weight(2.0f))
        }
        Text(text = driver.name, modifier = Modifier.weight(6.0f))
        Text(text = driver.tpId.toString(), modifier = Modifier.weight(2.0f))
        Icon(painter = painterResource(id = R.drawable.ic_delete),
            contentDescription = stringResource(id = R.string.delete),
            modifier = Modifier
                .weight(2.0f)
                .clickable { onDeleteClick() })
    }
}

/**
 * Pill-shaped dropdown of items. The label is remembered from items[selectedIndex] on the first
 * composition only, so later changes to selectedIndex or items from the caller do not update it.
 * Picking an entry closes the menu, sets the label and reports the index through onSelectedIndex.
 */
@Composable
fun showDriverChip(items : List<String>, selectedIndex : Int, onSelectedIndex : (Int) -> Unit){
    val _selected = remember { mutableStateOf(items[selectedIndex]) }
    var expanded by remember { mutableStateOf(false) }
    Card(shape = CircleShape,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent)) {
        // The Box anchors the DropdownMenu to the chip, so the menu opens next to it.
        Box(contentAlignment = Alignment.TopStart){
            Row(modifier = Modifier
                .clickable { expanded = true }
                .padding(horizontal = 8.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically) {
                Text(text = _selected.value)
                Icon(Icons.Sharp.KeyboardArrowDown, null)
            }
            // expanded is local, so the menu opens and closes without involving the caller.
            DropdownMenu( expanded = expanded, onDismissRequest = { expanded = false } ){
                items.forEachIndexed { index, s ->
                    DropdownMenuItem(text = { Text(text = s)} , onClick = {
                        expanded = false
                        _selected.value = s
                        onSelectedIndex(index)
                    })
                }
            }
        }
    }
}
