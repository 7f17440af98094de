/*
 * Reads drivers from a DriverDao as Flows, either every driver or one driver by its UUID.
 */
package zalmenia.repository

import app.data.dao.DriverDao
import app.data.entity.Driver
import kotlinx.coroutines.flow.Flow
import java.util.UUID

class EventRepository(val driverDao: DriverDao) {
    /** Drivers not removed, by list then name. */
    val allDrivers: Flow<List<Driver>> = driverDao.observeAll()

    /**
     * Emits whatever the DAO's flow for this driverId emits.
     */
    fun getDriver(driverId: UUID): Flow<Driver> = driverDao.observeById(driverId)
}
