/*
 * Holds the GATT service and characteristic UUIDs used with the glucose monitor and its battery.
 * Each is a 16-bit assigned number placed in the Bluetooth base UUID
 * 0000xxxx-0000-1000-8000-00805f9b34fb.
 */
package cgm

import java.util.UUID

/** Bluetooth constants for CGM communication */
object BleUuids {
    // CGM Service
    val cgmServiceUuid: UUID = UUID.fromString("0000181F-0000-1000-8000-00805f9b34fb")

    val recordAccessControlUuid: UUID = UUID.fromString("00002AA9-0000-1000-8000-00805f9b34fb")

    val cgmFeatureUuid: UUID = UUID.fromString("00002AA8-0000-1000-8000-00805f9b34fb")

    val cgmMeasurementUuid: UUID = UUID.fromString("00002AA7-0000-1000-8000-00805f9b34fb")

    val cgmSessionUuid: UUID = UUID.fromString("00002AAC-0000-1000-8000-00805f9b34fb")

    val recordAccessUuid: UUID = UUID.fromString("00002A52-0000-1000-8000-00805f9b34fb")

    // Battery Service UUID: 0x180F, 0x2A19
    val batteryServiceUuid: UUID = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb")
    /**
     * In the Bluetooth standard, the Battery Level value is one byte giving a percentage from 0 to
     * 100.
     */
    val batteryLevelUuid: UUID = UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb")
}
