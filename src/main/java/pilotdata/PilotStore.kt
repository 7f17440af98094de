/*
 * Writes imported pilots into the Driver table with raw SQL, one INSERT OR REPLACE per Driver, so
 * a row that clashes on a unique key is replaced rather than failing.
 */
package pilotdata

import androidx.sqlite.db.SupportSQLiteDatabase
import app.data.entity.Driver

object PilotStore {
    /** Writes each imported pilot as a Driver row. */
    fun insertAll(pilots: List<*>, db: SupportSQLiteDatabase) {
        // Elements that are not Driver are skipped, and the booleans go in as 1 or 0.
        for (driver in pilots.filterIsInstance<Driver>()) {
            db.execSQL(
                "INSERT OR REPLACE INTO `Driver` (`driverId`,`name`,`tpId`,`selected`,`removed`,`list`) VALUES (?,?,?,?,?,?)",
                arrayOf(driver.driverId.toString(), driver.name, driver.tpId, if (driver.selected) 1 else 0, if (driver.removed) 1 else 0, driver.list)
            )
        }
    }
}
