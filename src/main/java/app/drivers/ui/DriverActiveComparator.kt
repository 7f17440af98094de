package app.drivers.ui

import app.data.entity.Driver

/**
 * A [Comparator] that orders [Driver] instances by the [Driver.selected] (active) property.
 * Active drivers are placed earlier when sorted ascending.
 */
public class DriverActiveComparator : Comparator<Driver> {
    /**
     * Negating puts true before false. Drivers with the same active state compare equal.
     */
    override fun compare(a: Driver, b: Driver): Int =
        (!a.selected).compareTo(!b.selected)
}
