package crc

/**
 * The CRC-8 lookup table of polynomial 0x07 (one byte per value 0..255); AddEventCoroutine unmasks
 * lap times with it.
 */
class KeyTable {
    val bytes = ByteArray(256) { value ->
        var crc = value
        repeat(8) { crc = if (crc and 0x80 != 0) (crc shl 1) xor 0x07 else crc shl 1 }
        crc.toByte()
    }
}
