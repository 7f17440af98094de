package app.data.entity

import java.util.UUID

/**
 * A row of the Driver table. A driver is never deleted: `removed` hides it from the lists.
 */
data class Driver(
    @JvmField val driverId: UUID = UUID.randomUUID(),
    @JvmField var name: String,
    @JvmField var tpId: Int,
    @JvmField var selected: Boolean = false,
    @JvmField var removed: Boolean = false,
    @JvmField var list: Int
)
