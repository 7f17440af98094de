/*
 * Decodes one lap-event packet, filters it against the stored status code and the current race,
 * and decides whether to record it as a lap. Fields are read big-endian: bytes 4–5 give the event
 * index, byte 3 the code, bytes 6–7 the transponder number, and bytes 8–10 a lap time whose middle
 * byte is unmasked with the index and a KeyTable byte. A recorded lap plays sounds, may start a
 * practice race, may announce the lap or mark the racer finished, is inserted through the
 * lap-event DAO and sent over the socket. Afterwards a gap in event indexes triggers a resend
 * request and repository.eventCount advances; SetRaceStartedCoroutine resets that counter to zero.
 */
package zalmenia.repository

import app.data.entity.LapEvent
import app.state2.RaceType
import app.state2.ServiceState
import app.utils.createRacerDetailsLapsItem
import com.prinoto.zalmenia.R
import crc.KeyTable
import kotlinx.coroutines.flow.first
import kotlin.math.max

/**
 * Holds one raw packet; each invoke() call decodes and applies it against the repository's current
 * state.
 */
internal class AddEventCoroutine(
    private val packet: ByteArray,
    private val repository: ZalmeNiaRepository
) {
    suspend operator fun invoke() {
        val row = repository.lapEvents
        val packet = packet
        // Two bytes as an unsigned big-endian value: 0x01 and 0x2C give 300.
        val eventIndex = (packet[4].toInt() and 0xFF shl 8) or (packet[5].toInt() and 0xFF)
        val code = (packet[3].toLong() and 255L)
        val number = ((packet[6].toInt() and 0xFF shl 8) or (packet[7].toInt() and 0xFF))
        // Emitted before any filtering, so packets that are later dropped still show their
        // transponder number on this flow.
        row.emit(number)
        val key = KeyTable().bytes
        val highByte = packet[4].toInt() and 0xFF
        val lowByte = packet[5].toInt() and 0xFF
        val index = (highByte shl 8) or lowByte
        // The middle byte of the lap time is masked with the event index and a key byte
        val decodedByte =
            packet[9].toInt() and 0xFF xor (index and 0xFF) xor (key[index % key.size].toInt() and 0xFF)
        val middleBits = decodedByte shl 8
        // The high bit of byte 8 is dropped, so the three bytes form a 23-bit count in units of 10
        // ms.
        val upperBits = packet[8].toInt() and 127
        val packedValue = upperBits shl 16 or middleBits
        val lowBits = packet[10].toInt() and 0xFF
        // Example: byte 8 = 0x00, decoded middle byte = 0x01, byte 10 = 0x2C gives 0x012C = 300,
        // so 3000 ms.
        val ms = (packedValue or lowBits) * 10
        // A mismatched code drops the packet before eventCount is touched.
        if (code != repository.statusCode) {
            return
        }
        val currentRace =
            repository.raceRepository.currentRaceFlow.value ?: return
        var racer = currentRace.racers.firstOrNull { it.racer.tpId == number }
        if (racer == null) {
            // An unknown transponder may be attached through autoDetectDriver; a null result drops
            // the packet.
            racer = repository.autoDetectDriver(currentRace.race.raceId, number)
            if (racer == null) {
                return
            }
        }
        // A sequence already stored for this racer is ignored, which also skips the resend check
        // and the eventCount update.
        if (repository.lapEventRepository.lapEventDao.existsByRacerAndSequence(racer.racer.racerId, eventIndex).first()) {
            return
        }
        // Sorted so that first() and last() are the earliest and latest stored laps.
        val laps = racer.lapEvents.sortedBy { it.timestamp }
        val isPracticeStarting =
            currentRace.configuration.raceType === RaceType.PRACTICE && currentRace.race.state === ServiceState.STARTING
        // With timestamps 1000, 4000 and 9000, RACE gives 9000 and other types give 8000; with no
        // laps it stays null.
        var lapTime: Long? = null
        if (currentRace.configuration.raceType === RaceType.RACE) {
            if (laps.isNotEmpty()) {
                lapTime = laps.last().timestamp
            }
        } else if (laps.isNotEmpty()) {
            lapTime = laps.last().timestamp - laps.first().timestamp
        }
        val isRaceRunning = currentRace.race.state === ServiceState.STARTED
        // Races that end on duration accept laps while STARTED, when a practice is starting, or
        // while STOPPING if the elapsed-time checks below hold.
        val shouldRecord = if (currentRace.configuration.endWithDuration) {
            val isFinalLap =
                currentRace.race.state === ServiceState.STOPPING && ms < currentRace.primaryLapCount + currentRace.configuredRank && (lapTime == null || lapTime < currentRace.configuredRank.toLong())
            isRaceRunning || isFinalLap || isPracticeStarting
        } else {
            // count is laps.size - 1 and the limit is at least 1: with a limit of 5 and 6 stored
            // laps, count 5 is not below 5, so nothing is recorded.
            val i = currentRace.configuration.nbLaps ?: currentRace.configuration.defaultLaps
            val count = laps.size - 1
            (isRaceRunning || isPracticeStarting) && count < max(i, 1)
        }
        if (shouldRecord) {
            // The first practice lap starts the race: status, start time, start sound and timer.
            if (isPracticeStarting) {
                repository.raceRepository.updateRaceStatus(1, currentRace)
                repository.raceRepository.raceDao.updateStartTime(
                    System.currentTimeMillis(),
                    currentRace.race.raceId
                )
                repository.soundUtils.play(repository.soundUtils.getStartSound(), false)
                repository.raceRepository.startTimer()
            }
            val lapTimeMillis = ms.toLong()
            val lapEvent = LapEvent(racer.racer.racerId, eventIndex, lapTimeMillis, 0)
            repository.soundUtils.play(repository.soundUtils.newLapSound, false)
            val longestLap = laps.maxOfOrNull { it.timestamp }
            // Announced when no laps exist yet or when the new value is at least the largest
            // stored timestamp.
            if (lapTimeMillis >= (longestLap ?: 0L)) {
                repository.announceLap(racer.racer, currentRace.configuration, laps + lapEvent)
            }
            val allLaps = laps + lapEvent
            val configuration = currentRace.configuration
            // With a lap limit of 3, four events including the new one give 3 >= 3, so the racer
            // is finished.
            val isFinished = if (configuration.endWithDuration) {
                ms >= currentRace.configuredRank
            } else {
                val lapLimit = configuration.nbLaps ?: configuration.defaultLaps
                allLaps.size - 1 >= max(lapLimit, 1)
            }
            if (isFinished) {
                repository.knownRacers.add(racer.racer)
                val driver = repository.driverRepository.getDriver(racer.racer.driverId).first()
                if (currentRace.configuration.raceType === RaceType.RACE) {
                    repository.soundUtils.speak(
                        driver.name + " " + repository.context.getString(R.string.speech_finished)
                    )
                }
            }
            if (repository.isNewRacer(currentRace)) {
                repository.raceRepository.stopRace(currentRace.race.raceId)
            }
            repository.lapEventRepository.lapEventDao.insert(lapEvent)
            // The new event is appended to both lists because neither contains it yet.
            val item = createRacerDetailsLapsItem(
                repository.context,
                repository.sharedPreferences,
                configuration.trackLength,
                configuration.raceType,
                currentRace.lapEvents + lapEvent,
                laps + lapEvent,
                lapEvent
            )
            repository.socketUtils.addLap(racer.racer.tpId, item)
        }
        // Fires only when at least one index was skipped: with eventCount 7, index 9 sends a
        // request and index 8 does not.
        if (eventIndex > repository.eventCount + 1) {
            // Three header bytes, ten race-ID bytes, then eventCount big-endian in bytes 13–14.
            val request = ByteArray(15)
            request[0] = 35
            request[1] = 82
            request[2] = 1
            // Throws if raceUUID is null or shorter than ten bytes.
            val raceIdBytes = currentRace.race.raceUUID!!
            for (i in 0 until 10) {
                request[i + 3] = raceIdBytes[i]
            }
            val last = repository.eventCount
            request[13] = (last shr 8 and 0xFF).toByte()
            request[14] = (last and 0xFF).toByte()
            repository.sendBytes(request)
        }
        // This is updated for every packet that passes the status-code check, even one that is not
        // recorded; a resent (older) index does not move it back.
        repository.eventCount = max(repository.eventCount, eventIndex)
    }
}
