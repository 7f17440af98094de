/*
 * Checks rankRacers on a stopped race of three racers built in memory. Racers with more counted
 * crossings rank first, and a tie goes to the racer whose last counted crossing came earlier.
 * Crossings with status 2 or 4 are left out of the count, and the expected rows follow from the
 * crossings each racer is given.
 */
package app.race.items

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.data.entity.Driver
import app.data.entity.LapEvent
import app.data.entity.RaceConfig
import app.data.entity.RaceEntity
import app.data.entity.Racer
import app.state2.RaceType
import app.state2.ServiceState
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RacerRankingTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Builds a racer whose racer id and driver tpId both equal id; each (time, status) pair
     * becomes a LapEvent numbered from 1 in the order given.
     */
    private fun racer(id: Long, name: String, vararg crossings: Pair<Long, Int>) = RacerItem(
        Racer(UUID.randomUUID(), 1, id.toInt()).also { it.racerId = id },
        Driver(name = name, tpId = id.toInt(), list = 1),
        crossings.mapIndexed { i, (time, status) -> LapEvent(id, i + 1, time, status) }
    )

    @Test
    fun mostCountedCrossingsFirstThenEarliestFinishAndIgnoredOrRemovedLapsAreNotCounted() {
        val race = RaceItem(
            RaceEntity(state = ServiceState.STOPPED, configurationId = 1, lastRacerId = 2, lastSeqNumber = null),
            RaceConfig(raceType = RaceType.RACE),
            listOf(
                racer(1, "Ann", 1000L to 0, 20000L to 0, 30000L to 4, 40000L to 0),
                racer(2, "Bob", 1500L to 0, 20500L to 0, 39000L to 0),
                racer(3, "Cid", 900L to 0, 10000L to 0, 19000L to 2, 30000L to 0, 45000L to 0)
            )
        )

        val rows = rankRacers(context, context.getSharedPreferences("ranking", Context.MODE_PRIVATE), race)

        // Cid keeps 4 of his 5 crossings (19000 has status 2), so he has 3 laps. Ann keeps 3 of 4
        // (30000 has status 4) and Bob all 3, so they have 2 laps each, and Bob's last crossing at
        // 39000 comes before Ann's at 40000.
        assertEquals(listOf("Cid", "Bob", "Ann"), rows.map { it.name })
        assertEquals(listOf(1, 2, 3), rows.map { it.rank })
        assertEquals(listOf("3", "2", "2"), rows.map { it.nbLaps })
        // Bob is racer 2, the race's lastRacerId, and the only row highlighted.
        assertEquals(listOf(false, true, false), rows.map { it.highlight })
        // Bob's laps are 20500 - 1500 = 19000 ms and 39000 - 20500 = 18500 ms; the shorter one
        // shows as 18.50.
        assertEquals("18.50", rows[1].best)
    }
}
