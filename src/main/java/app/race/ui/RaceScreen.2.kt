package app.race.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import app.race.items.RacerDetailsItem
import app.race.items.RacerDetailsLapsItem
import app.race.items.RaceItem
import com.prinoto.zalmenia.R
import com.prinoto.lapmonitormodule.ui.race.viewmodel.RaceViewModel
import common.cardScrollModifier
import common.rememberCardScrollState
import kotlinx.coroutines.launch

/**
 * Used as the card corner radius in dp.
 */
const val itemSpacing = 30f
const val smallGap = 4f

@Composable
fun RaceContent(
    viewModel: RaceViewModel,
    raceItem: RaceItem,
    racerDetailsItem: RacerDetailsItem
) {
    // Back clears the selected race in the view model instead of leaving the screen directly.
    BackHandler {
        viewModel.selectedRace.value = null
    }

    // Plain remember, so the selection is lost on configuration change. Every action handler
    // resets it to null, so no row stays selected afterwards.
    val selectedLap = remember {
        mutableStateOf<RacerDetailsLapsItem?>(null)
    }


    LazyColumn {
        // The three cards and the header share one lazy item, so they scroll as a single block
        // above the lap rows.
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
        // Read once per rebuild of the list content, so every row compares against the same
        // selected lap. Writing selectedLap rebuilds all rows.
        val selected = selectedLap.value
        // Rows are indexed by position. With no laps, only the cards and header show.
        items(racerDetailsItem.laps.size) { lapNumber ->
            val lap = racerDetailsItem.laps[lapNumber]

            RacerLapsItem(
                lap = lap,
                onClick = { lapSelected ->
                    selectedLap.value = lapSelected
                },
                onSelect = { lapSelected ->
                    viewModel.viewModelScope.launch(viewModel.ioDispatcher) {
                        // fetchRace runs on ioDispatcher while launchRace below runs right away,
                        // so launchRace does not wait for the fetch to finish.
                        viewModel.fetchRace(lapSelected.lapEventId)
                    }
                    viewModel.launchRace(
                        raceItem, racerDetailsItem, lapSelected, 2)
                    selectedLap.value = null
                },
                onAction = { lapSelected ->
                    viewModel.viewModelScope.launch(viewModel.ioDispatcher) {
                        // Same order as onSelect. Only the last argument to launchRace differs (4
                        // instead of 2).
                        viewModel.fetchRace(lapSelected.lapEventId)
                    }
                    viewModel.launchRace(
                        raceItem, racerDetailsItem, lapSelected, 4)

                    selectedLap.value = null
                },
                onOpen = { lapSelected ->
                    viewModel.openLap(raceItem, racerDetailsItem, lapSelected)
                    selectedLap.value = null
                },
                selected = selected)
        }

    }

}

@Composable
fun RacerInfoCard(racer: RacerDetailsItem) {

    // Each card calls rememberCardScrollState itself, so the three cards hold separate state.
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
                RacerCardContent(racer)
            }
        }
    }
}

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

@Composable
fun RaceStatsHeader() {
    // Weights 1:3:3:3 split the width into tenths. On a 400dp screen minus 32dp padding, the
    // number column gets 36.8dp and each other column 110.4dp.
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
