package cgm

/** Container for data read from a CGM device */
data class CGMData(
    val records: List<CGMRecord> = emptyList(),
    val batteryLevel: Int? = null,
    val requestStatus: Int = 1,
)
