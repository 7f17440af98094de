/*
 * Holds one race configuration, whose nullable settings fall back to the fixed defaults below,
 * with the row id kept outside the constructor.
 */
package app.data.entity

import app.state2.RaceType

/**
 * A row of the Configuration table. Times are in ms; a null value means the default below.
 */
data class RaceConfig(
    @JvmField var name: String = "",
    @JvmField val raceType: RaceType = RaceType.PRACTICE,
    @JvmField var info: String = "",
    @JvmField val duration: Int? = null,
    @JvmField val nbLaps: Int? = null,
    @JvmField val endWithDuration: Boolean = true,
    @JvmField val countdown: Int? = null,
    @JvmField val endLapTime: Int? = null,
    @JvmField val minLapTime: Int? = null,
    @JvmField val targetLapTime: Float? = null,
    @JvmField val trackLength: Float? = null,
    @JvmField val pacemakerEnabled: Boolean = false,
    @JvmField val pacemakerLapTime: Float? = null
) {
    /**
     * Declared outside the constructor, so data-class equals, hashCode, copy and toString ignore
     * it, and a copy starts with an id of 0.
     */
    @JvmField
    var configurationId: Long = 0

    /**
     * Each getter returns the same constant on every read; for example, 300000 ms is five minutes
     * and 10000 ms is a ten-second countdown.
     */
    val defaultDuration get() = 300000
    val defaultLaps get() = 10
    val defaultCountdown get() = 10000
    val defaultEndLapTime get() = 30000
    val defaultMinLapTime get() = 3000
    /**
     * A Float to match the type of targetLapTime: 10000f ms is ten seconds.
     */
    val defaultTargetLapTime get() = 10000f
}
