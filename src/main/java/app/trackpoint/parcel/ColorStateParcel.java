/*
 * Trackpoint state with type code 7 that adds a count, an optional Point and two flags, and can
 * travel through a Parcel. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, after the base class's own data, so the two methods must change
 * together.
 */
package app.trackpoint.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.trackpoint.model.Point;
import app.trackpoint.state.TrackpointState;

public final class ColorStateParcel extends TrackpointState {
    public static final Parcelable.Creator<ColorStateParcel> CREATOR = new Parcelable.Creator<ColorStateParcel>() {
        @Override
        public ColorStateParcel createFromParcel(Parcel parcel) {
            return new ColorStateParcel(parcel);
        }

        public ColorStateParcel[] newArray(int i) {
            return new ColorStateParcel[i];
        }
    };
    public int count;
    public Point point;
    public boolean enabled;
    public boolean inverted;


    @Override
    public void resetColorState() {
        // Resets only the flags; count and point keep their values.
        changed = false;
        enabled = true;
        inverted = false;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(count);
        // A presence byte comes before the coordinates. For example, point (1,2,3) writes 1, 1, 2,
        // 3, while a null point writes only 0.
        if (point == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(point.x);
            parcel.writeInt(point.y);
            parcel.writeInt(point.z);
        }
        parcel.writeByte((byte) (enabled ? 1 : 0));
        parcel.writeByte((byte) (inverted ? 1 : 0));
    }

    public ColorStateParcel() {
        // The same code 7 is passed to the base class in both constructors.
        super(7);
    }


    public ColorStateParcel(Parcel parcel) {
        super(parcel, 7);
        count = parcel.readInt();
        if (parcel.readByte() == 0) {
            point = null;
        } else {
            // Java evaluates arguments left to right, so the three reads fill x, y and z in the
            // order they were written.
            point = new Point(parcel.readInt(), parcel.readInt(), parcel.readInt());
        }
        enabled = parcel.readByte() != 0;
        inverted = parcel.readByte() != 0;
    }

}
