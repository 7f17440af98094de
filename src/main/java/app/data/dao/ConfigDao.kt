package app.data.dao

import app.data.entity.RaceConfig
import kotlinx.coroutines.flow.Flow

interface ConfigDao {
    fun observeConfiguration(configId: Long): Flow<RaceConfig?>

    /** Writes the row with config's configurationId (an UPDATE: it adds no row). */
    suspend fun insertConfiguration(config: RaceConfig)

    suspend fun insertAndReturnId(config: RaceConfig): Long
}
