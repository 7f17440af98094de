/*
 * Holds one reading's wheel and crank counters and event times, and can be written to and rebuilt
 * from a Parcel. calculateCadence turns two such readings into revolutions per minute.
 */
package cadence;

import android.os.Parcel;
import android.os.Parcelable;

public final class SpeedCadenceRecord extends SensorRecordBase {

    public long wheelRevolutions;
    public long crankRevolutions;
    public int wheelEventTime;
    public int crankEventTime;

    public SpeedCadenceRecord(Parcel in) {
        super(in);
        wheelRevolutions = in.readLong();
        crankRevolutions = in.readLong();
        wheelEventTime = in.readInt();
        crankEventTime = in.readInt();
    }
    public SpeedCadenceRecord() {
    }
    public final float calculateCadence(SpeedCadenceRecord comparedTo) {
        // event time is a 16-bit counter in 1/1024 s that wraps around
        int timeDiff;
        // For this time 100 and the earlier time 65000, timeDiff is 65536 + 100 - 65000 = 636,
        // about 0.621 s; one extra revolution then gives 60 / 0.621, roughly 96.6 per minute.
        if (crankEventTime < comparedTo.crankEventTime) {
            timeDiff = 65536 + crankEventTime - comparedTo.crankEventTime;
        } else {
            timeDiff = crankEventTime - comparedTo.crankEventTime;
        }
        float timeDiffInSec = timeDiff / 1024f;
        // Equal event times would divide by zero, so cadence is reported as 0.
        if (timeDiffInSec == 0) return 0;
        return (60 * (crankRevolutions - comparedTo.crankRevolutions)) / timeDiffInSec;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first, matching the super(in) call in the Parcel constructor; the
        // four fields must be read back in exactly this order.
        super.writeToParcel(dest, flags);
        dest.writeLong(wheelRevolutions);
        dest.writeLong(crankRevolutions);
        dest.writeInt(wheelEventTime);
        dest.writeInt(crankEventTime);
    }

    public static final Parcelable.Creator<SpeedCadenceRecord> CREATOR = new Parcelable.Creator<SpeedCadenceRecord>() {
        @Override
        public SpeedCadenceRecord createFromParcel(Parcel in) {
            return new SpeedCadenceRecord(in);
        }

        @Override
        public SpeedCadenceRecord[] newArray(int size) {
            return new SpeedCadenceRecord[size];
        }
    };
}
