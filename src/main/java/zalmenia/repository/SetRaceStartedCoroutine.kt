/*
 * Handles a race-status packet, which applies only when bytes 4–13 equal the first ten bytes of
 * the current race's raceUUID. A match resets bestLapTime, eventCount and knownRacers and stores
 * byte 14 as the status code that AddEventCoroutine compares each lap packet against. Byte 3 then
 * selects the state: only state 1 can change the race, and every other value is just logged.
 */
package zalmenia.repository

import app.state2.RaceType
import app.state2.ServiceState
import android.util.Log
import kotlinx.coroutines.flow.first

class SetRaceStartedCoroutine(
    private val repository: ZalmeNiaRepository,
    private val packet: ByteArray
) {
    suspend operator fun invoke() {
        val currentRace = repository.raceRepository.currentRaceFlow.value ?: return
        val receivedId = ByteArray(10)
        // Throws if raceUUID is null or shorter than ten bytes.
        val raceId = currentRace.race.raceUUID!!
        var idMatches = true
        // All ten bytes are compared; one mismatch is enough to drop the packet.
        for (i in 0..9) {
            receivedId[i] = packet[i + 4]
            if (receivedId[i] != raceId[i]) {
                idMatches = false
            }
        }
        if (!idMatches) {
            return
        }
        // Only a packet for the current race resets the lap timing and stores its status code.
        repository.bestLapTime = Long.MAX_VALUE
        repository.eventCount = 0
        repository.knownRacers.clear()
        // Masked to 0–255 so it matches the masked code byte in lap packets.
        repository.statusCode = (packet[14].toInt() and 255).toLong()
        val raceState = packet[3].toInt() and 255
        if (raceState == 0) {
            Log.d("TAG", "Status None")
            return
        } else if (raceState == 1) {
            Log.d("TAG", "Status Running")
            // Reads only the first emitted configuration for this race.
            val raceConfig = repository.configurationRepository.configurationDao
                .observeConfiguration(currentRace.race.configurationId)
                .first()
            // A practice only changes status from INITIALIZED; its start time and timer are set by
            // the first lap in AddEventCoroutine.
            if (raceConfig?.raceType === RaceType.PRACTICE) {
                if (currentRace.race.state === ServiceState.INITIALIZED) {
                    repository.raceRepository.updateRaceStatus(
                        3,
                        currentRace
                    )
                }
            } else if (currentRace.race.state !== ServiceState.STARTED) {
                repository.raceRepository.raceDao.updateStartTime(
                    System.currentTimeMillis(),
                    currentRace.race.raceId
                )
                repository.raceRepository.updateRaceStatus(
                    1,
                    currentRace
                )
                repository.soundUtils.play(repository.soundUtils.getStartSound(), false)
            }
            return
        } else if (raceState == 2) {
            Log.d("TAG", "Status Paused")
            return
        } else if (raceState == 3) {
            Log.d("TAG", "Status Completed")
            return
        } else {
            // Byte 1 is logged only to identify the unexpected packet.
            val recordId = packet[1].toInt() and 255
            Log.d("TAG", "MSG: Unexpected packet type $recordId")
            return
        }
    }
}
