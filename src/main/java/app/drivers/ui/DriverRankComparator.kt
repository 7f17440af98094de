package app.drivers.ui

import app.data.entity.Driver

class DriverRankComparator : Comparator<Driver> {
    override fun compare(
        a: Driver,
        b: Driver
    ): Int {
        // Compares the car id (tpId) only. Equal ids return 0, so a stable sort keeps their order.
        return compareValues(a.tpId, b.tpId)
    }
}
