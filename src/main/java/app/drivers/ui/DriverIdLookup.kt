/*
 * Maps a list position to that driver's driverId; an out-of-range index throws.
 */
package app.drivers.ui

import app.data.entity.Driver
import java.util.UUID

internal class DriverIdLookup(
    private val drivers: List<Driver>,
) : (Int) -> UUID {
    override fun invoke(selectedIndex: Int): UUID = drivers[selectedIndex].driverId
}
