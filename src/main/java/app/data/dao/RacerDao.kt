package app.data.dao

import app.data.entity.Racer
import kotlinx.coroutines.flow.Flow

interface RacerDao {
    suspend fun insertRacer(racer: Racer): Long

    fun observeAll(): Flow<List<Racer>>

    /** Blocking: call it off the main thread. */
    fun findRacer(raceId: Long, tpId: Int): Racer?

    fun observeRacersByRace(raceId: Long): Flow<List<Racer>>
}
