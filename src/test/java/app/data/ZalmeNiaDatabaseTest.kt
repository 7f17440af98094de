/*
 * Checks the Room DAOs against a file database built with PilotImportMigration as a callback, as
 * in the app. Each test inserts rows and reads them back through the first emission of the DAO
 * flows. The database is opened lazily, so a test can write listeOut.json before its first access
 * triggers creation and the import. A second callback records how many Driver rows exist at
 * creation time, and @After closes the database.
 */
package app.data

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.data.entity.Driver
import app.data.entity.LapEvent
import app.data.entity.RaceConfig
import app.data.entity.RaceEntity
import app.data.entity.Racer
import app.state2.RaceType
import app.state2.ServiceState
import com.prinoto.lapmonitormodule.data.db.ZalmeNiaDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pilot.db.PilotImportMigration

@RunWith(RobolectricTestRunner::class)
class ZalmeNiaDatabaseTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Stays -1 until the database is created in this test, so the onCreate callback below replaces
     * it.
     */
    private var driversWhenCreated = -1
    /**
     * Creation, and with it both onCreate callbacks, happens on the first access of db in a test.
     */
    private val db: ZalmeNiaDatabase by lazy {
        // as AppComponent's provider 1 builds it, and a look at the Driver rows once its callback has run
        Room.databaseBuilder(context, ZalmeNiaDatabase::class.java, "zalmenia.db")
            .addCallback(PilotImportMigration(context))
            .addCallback(object : RoomDatabase.Callback() {
                // Added after the import callback and run after it, so this count includes any
                // drivers imported on creation.
                override fun onCreate(db: SupportSQLiteDatabase) { driversWhenCreated = db.query("SELECT * FROM Driver").use { it.count } }
            }).build()
    }

    @After
    fun close() = db.close()

    /**
     * Inserts a 5-minute "Cup" race configuration and a race in the given state that points at it,
     * and returns the race id.
     */
    private suspend fun race(state: ServiceState): Long {
        val configId = db.configDao().insertAndReturnId(RaceConfig(name = "Cup", raceType = RaceType.RACE, duration = 300000))
        return db.driverDao2().insertRace(RaceEntity(state = state, configurationId = configId, lastRacerId = null, lastSeqNumber = null))
    }

    @Test
    fun raceComesBackWithConfigurationRacersDriversAndLaps() = runBlocking(Dispatchers.IO) {
        val ann = Driver(name = "Ann", tpId = 7, selected = true, list = 1)
        db.driverDao().insert(ann)
        db.driverDao().insert(Driver(name = "Bob", tpId = 8, selected = true, list = 1))
        val raceId = race(ServiceState.STARTED)
        val racerId = db.racerDao().insertRacer(Racer(ann.driverId, raceId, 7))
        db.historyDao().insert(LapEvent(racerId, 1, 1000, 0))
        db.historyDao().insert(LapEvent(racerId, 2, 13000, 0))

        // first() takes the current snapshot; the query joins configuration, racers, their drivers
        // and lap events.
        val item = db.driverDao2().observeRaceWithDetails(raceId).first()!!
        assertEquals(raceId, item.raceId)
        assertEquals(ServiceState.STARTED, item.race.state)
        assertEquals("Cup", item.configuration.name)
        // configuredRank comes back equal to the configured 300000 ms duration.
        assertEquals(300000, item.configuredRank)
        val racer = item.racers.single()
        assertEquals(ann, racer.driver)
        assertEquals(racerId, racer.racer.racerId)
        // Lap events come back in the order inserted: 1000 ms, then 13000 ms.
        assertEquals(listOf(1000L, 13000L), racer.lapEvents.map { it.timestamp })
        // Looking up a racer by race id and tpId returns the same row that was inserted.
        assertEquals(racer.racer, db.racerDao().findRacer(raceId, 7))
    }

    @Test
    fun softDeletedRaceLeavesTheHistory() = runBlocking(Dispatchers.IO) {
        val kept = race(ServiceState.STOPPED)
        val deleted = race(ServiceState.STOPPED)
        race(ServiceState.STARTED)
        // Soft delete keeps the row, so its laps and racers stay in the history tables.
        db.driverDao2().softDeleteRace(deleted)

        // Only the kept STOPPED race is listed; the STARTED race and the soft-deleted one are both
        // left out.
        assertEquals(listOf(kept), db.driverDao2().observeActiveRaces().first().map { it.raceId })
        // The details query yields null for a soft-deleted race.
        assertNull(db.driverDao2().observeRaceWithDetails(deleted).first())
    }

    @Test
    fun selectedDriversOfOneList() = runBlocking(Dispatchers.IO) {
        val dao = db.driverDao()
        dao.insert(Driver(name = "Zoe", tpId = 1, selected = true, list = 1))
        dao.insert(Driver(name = "Al", tpId = 2, selected = true, list = 1))
        dao.insert(Driver(name = "Other list", tpId = 3, selected = true, list = 2))
        dao.insert(Driver(name = "Not selected", tpId = 4, selected = false, list = 1))
        dao.insert(Driver(name = "Removed", tpId = 5, selected = true, removed = true, list = 1))

        // List 1's selected, non-removed drivers come back sorted by name, so Al precedes Zoe
        // despite being inserted later.
        assertEquals(listOf("Al", "Zoe"), dao.observeSelectedByList(1).first().map { it.name })
    }

    @Test
    fun lapEventExistsByRacerAndSequence() = runBlocking(Dispatchers.IO) {
        val driver = Driver(name = "Ann", tpId = 7, selected = true, list = 1)
        db.driverDao().insert(driver)
        val raceId = race(ServiceState.STARTED)
        val racerId = db.racerDao().insertRacer(Racer(driver.driverId, raceId, 7))
        val other = db.racerDao().insertRacer(Racer(driver.driverId, raceId, 9))
        db.historyDao().insert(LapEvent(racerId, 3, 5000, 0))

        // Existence needs both the racer and the sequence number to match.
        assertTrue(db.historyDao().existsByRacerAndSequence(racerId, 3).first())
        assertFalse(db.historyDao().existsByRacerAndSequence(racerId, 4).first())
        // Same sequence number on a different racer of the same race does not count.
        assertFalse(db.historyDao().existsByRacerAndSequence(other, 3).first())
    }

    @Test
    fun pilotListIsImportedWhenTheDatabaseIsCreated() = runBlocking(Dispatchers.IO) {
        // Written before db is first touched, so the import finds the file when the database is
        // created on the next line.
        context.openFileOutput("listeOut.json", Context.MODE_PRIVATE).use {
            it.write("""{"pilotes":[{"name":"Pia","tpId":12,"selected":true,"list":2}]}""".toByteArray())
        }
        val drivers = db.driverDao().observeAll().first()
        // written while the database was created, before the file was emptied
        assertEquals(1, driversWhenCreated)

        // The imported driver keeps its name, tpId and list number from the JSON.
        assertEquals(listOf(Triple("Pia", 12, 2)), drivers.map { Triple(it.name, it.tpId, it.list) })
        // After importing, the file is left in place but empty, so a later creation imports
        // nothing again.
        assertEquals(0, context.openFileInput("listeOut.json").use { it.readBytes().size })
    }
}
