/*
 * Trackpoint state with type code 5 that holds an optional Origin, stored as its int value, along
 * with mode and level ints and two flags. The Parcel constructor reads the fields back in the same
 * order writeToParcel writes them, after the base class's data.
 */
package app.trackpoint.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.trackpoint.model.Origin;
import app.trackpoint.state.TrackpointState;

public final class LightStateParcel extends TrackpointState {
    public static final Parcelable.Creator<LightStateParcel> CREATOR = new Parcelable.Creator<LightStateParcel>() {
        @Override
        public LightStateParcel createFromParcel(Parcel parcel) {
            return new LightStateParcel(parcel);
        }

        public LightStateParcel[] newArray(int i) {
            return new LightStateParcel[i];
        }
    };
    public Origin origin;
    public int mode;
    public int level;
    public boolean enabled;
    public boolean inverted;

    @Override
    public void resetLightState() {
        // Resets only the flags; origin, mode and level keep their values.
        changed = false;
        enabled = true;
        inverted = false;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // A null origin writes only the byte 0, so the reader must skip reading the value when it
        // sees 0.
        if (origin == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(origin.value);
        }
        parcel.writeInt(mode);
        parcel.writeInt(level);
        parcel.writeByte((byte) (enabled ? 1 : 0));
        parcel.writeByte((byte) (inverted ? 1 : 0));
    }

    public LightStateParcel() {
        // The same code 5 is passed to the base class in both constructors.
        super(5);
    }


    public LightStateParcel(Parcel parcel) {
        super(parcel, 5);
        if (parcel.readByte() == 0) {
            origin = null;
        } else {
            // The Origin is rebuilt from its stored int value alone.
            origin = new Origin(parcel.readInt());
        }
        mode = parcel.readInt();
        level = parcel.readInt();
        enabled = parcel.readByte() != 0;
        inverted = parcel.readByte() != 0;
    }

}
