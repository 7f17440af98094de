/*
 * Decodes a speed-and-cadence packet made of a flags byte followed by optional wheel and crank
 * fields. Fields are read at a running offset and stored on the concrete record. parse first keeps
 * the device and packet, then marks the record invalid when the packet is shorter than its flags
 * require.
 */
package cadence;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;

import data.DataPacket;
import record.BluetoothRecordBase;

public abstract class SensorRecordBase extends BluetoothRecordBase {

    /**
     * A negative value means no wheel count has been seen yet; the first parsed wheel total
     * replaces it.
     */
    public long startTime = -1L;

    @Override
    public final void parse(BluetoothDevice device, DataPacket data) {
        this.device = device;
        this.packet = data;

        if (data.size() < 1) {
            valid = false;
            return;
        }

        // bit 0: wheel data present, bit 1: crank data present
        Byte flags = (1 <= data.size() ? data.bytes[0] : null);
        boolean hasWheel = flags != null && ((flags & 1) != 0);
        boolean hasCrank = flags != null && ((flags & 2) != 0);

        // One flags byte, plus 6 bytes for wheel data and 4 for crank data: with flags 3 a packet
        // needs at least 11 bytes, so a 10-byte one is invalid.
        if (data.size() < 1 + (hasWheel ? 6 : 0) + (hasCrank ? 4 : 0)) {
            valid = false;
            return;
        }

        int idx = 1;

        // format 20 reads a 32-bit value, format 18 a 16-bit value
        if (hasWheel) {
            // The mask keeps the 32-bit count unsigned, so a value with its top bit set stays
            // positive.
            long revolutions = data.read(20, idx).intValue() & 0xffffffffL;
            idx += 4;
            int eventTime = data.read(18, idx);
            idx += 2;
            if (startTime < 0) {
                startTime = revolutions;
            }
            SpeedCadenceRecord scr = (SpeedCadenceRecord) this;
            scr.wheelRevolutions = revolutions;
            scr.wheelEventTime = eventTime;
        }

        if (hasCrank) {
            int crankRevolutions = data.read(18, idx);
            idx += 2;
            int crankEventTime = data.read(18, idx);
            SpeedCadenceRecord scr = (SpeedCadenceRecord) this;
            scr.crankRevolutions = crankRevolutions;
            scr.crankEventTime = crankEventTime;
        }
    }

    public SensorRecordBase() {
    }

    public SensorRecordBase(Parcel in) {
        super(in);
    }
}
