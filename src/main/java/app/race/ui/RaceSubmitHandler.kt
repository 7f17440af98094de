/*
 * Handles a submitted lap: it saves the lap through the view model, launches the race with it and
 * clears the held lap state.
 */
package app.race.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope

import app.race.items.RaceItem
import app.race.items.RacerDetailsItem
import app.race.items.RacerDetailsLapsItem

import com.prinoto.lapmonitormodule.ui.race.viewmodel.RaceViewModel

import kotlinx.coroutines.launch

internal class RaceSubmitHandler(
    private val viewModel: RaceViewModel,
    private val raceItem: RaceItem,
    private val racerDetailsItem: RacerDetailsItem,
    private val state: MutableState<RacerDetailsLapsItem?>
) : (RacerDetailsLapsItem) -> Unit {
    override fun invoke(racerDetailsLapsItem: RacerDetailsLapsItem) {
        // The update runs on the IO dispatcher and nothing waits for it, so launchRace and the
        // state reset run at once on the caller's thread.
        viewModel.viewModelScope.launch(viewModel.ioDispatcher) {
            viewModel.updateLapItem(racerDetailsLapsItem)
        }

        viewModel.launchRace(
            raceItem,
            racerDetailsItem,
            lap = racerDetailsLapsItem,
            startingLap = 5
        )
        state.value = null
    }
}
