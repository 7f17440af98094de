/*
 * Driver data access: suspending insert and update, plus Flow queries that emit results as they
 * change rather than returning once.
 */
package app.data.dao

import app.data.entity.Driver
import kotlinx.coroutines.flow.Flow
import java.util.UUID

interface DriverDao {
    suspend fun insert(driver: Driver)

    suspend fun update(driver: Driver)

    fun observeAll(): Flow<List<Driver>>

    fun observeSelectedByList(list: Int): Flow<List<Driver>>

    fun observeById(driverId: UUID): Flow<Driver>
}
