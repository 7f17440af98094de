/*
 * Lap event data access: suspending insert and status update, with Flow reads keyed by race or by
 * racer and sequence number.
 */
package app.data.dao

import app.data.entity.LapEvent
import kotlinx.coroutines.flow.Flow

interface HistoryDao {
    fun observeLapEventsByRace(raceId: Long): Flow<List<LapEvent>>

    suspend fun insert(event: LapEvent)

    suspend fun updateStatus(id: Long, status: Int)

    fun existsByRacerAndSequence(racerId: Long, sequenceNumber: Int): Flow<Boolean>
}
