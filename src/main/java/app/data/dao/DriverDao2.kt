package app.data.dao

import app.data.entity.RaceEntity
import app.race.items.RaceItem
import kotlinx.coroutines.flow.Flow

/** The Race table with its configuration, racers, drivers and lap events. */
interface DriverDao2 {
    suspend fun insertRace(race: RaceEntity): Long

    suspend fun softDeleteRace(taskId: Long)

    suspend fun updateState(newState: Int, raceId: Long)

    suspend fun updateStartTime(startTime: Long, raceId: Long)

    suspend fun updateEndTime(endTime: Long, raceId: Long)

    fun observeRace(taskId: Long): Flow<RaceEntity?>

    fun observeRaceWithDetails(taskId: Long): Flow<RaceItem?>

    /** Stopped races that are not deleted, newest first. */
    fun observeActiveRaces(): Flow<List<RaceItem>>
}
