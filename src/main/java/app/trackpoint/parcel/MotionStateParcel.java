/*
 * Pending motion command for a trackpoint, with base type code 6. Each set…Target method and
 * setFullState records one command: it marks hasPending, stores a type code and the command's
 * arguments, and copies its boolean into both repeat and applied. setFullState fills value, the
 * start and end coordinates, steps and curve; setIndexTarget fills index; the other setters fill
 * amount. writeToParcel writes every field in a fixed order, including arguments the latest
 * command did not set, and the Parcel constructor reads them back in that order.
 */
package app.trackpoint.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.trackpoint.model.Curve;
import app.trackpoint.state.TrackpointState;

public final class MotionStateParcel extends TrackpointState {
    public boolean hasPending;
    public boolean repeat;
    public boolean applied;
    public int type;
    public int extra;
    public int index;
    /**
     * value is set only by setFullState, whereas amount is set by the single-value setters.
     */
    public float value;
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public int steps;
    public Curve curve;
    public float amount;
    public static final Parcelable.Creator<MotionStateParcel> CREATOR = new Parcelable.Creator<MotionStateParcel>() {
        @Override
        public MotionStateParcel createFromParcel(Parcel parcel) {
            return new MotionStateParcel(parcel);
        }

        public MotionStateParcel[] newArray(int i) {
            return new MotionStateParcel[i];
        }
    };


    @Override
    public void resetMotionState() {
        // Clears the pending command and sets repeat to true and applied to false. type and the
        // stored arguments keep their values.
        changed = false;
        hasPending = false;
        repeat = true;
        applied = false;
    }

    @Override
    public void setFullState(float f, int x0, int y0,
                             int x1, int y1, int duration,
                             Curve curve, boolean b) {
        hasPending = true;
        // Each setter stores a different code (4, 1, 16, 13, 7, 10, 19, 22), so type shows which
        // setter ran last.
        type = 4;
        value = f;
        startX = x0;
        startY = y0;
        endX = x1;
        endY = y1;
        steps = duration;
        this.curve = curve;
        // Both flags take b. For example, b false leaves repeat false, whereas resetMotionState
        // would set it to true.
        repeat = b;
        applied = b;
    }

    @Override
    public void setIndexTarget(int index, boolean b) {
        hasPending = true;
        type = 1;
        this.index = index;
        repeat = b;
        applied = b;
    }

    @Override
    public void setFadeTarget(float v, boolean b) {
        hasPending = true;
        type = 16;
        // Only amount changes here; index, coordinates and curve from earlier commands stay as
        // they were.
        amount = v;
        repeat = b;
        applied = b;
    }

    @Override
    public void setRotationTarget(float v, boolean b) {
        hasPending = true;
        type = 13;
        amount = v;
        repeat = b;
        applied = b;
    }


    @Override
    public void setScaleTarget(float v, boolean b) {
        hasPending = true;
        type = 7;
        amount = v;
        repeat = b;
        applied = b;
    }

    @Override
    public void setAlphaTarget(float v, boolean b) {
        hasPending = true;
        type = 10;
        amount = v;
        repeat = b;
        applied = b;

    }

    @Override
    public void setOffsetTarget(float v, boolean b) {
        hasPending = true;
        type = 19;
        amount = v;
        repeat = b;
        applied = b;
    }


    @Override
    public void setDelayTarget(float v, boolean b) {
        hasPending = true;
        type = 22;
        amount = v;
        repeat = b;
        applied = b;
    }

    public MotionStateParcel() {
        // The same code 6 is passed to the base class in both constructors.
        super(6);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeByte((byte) (hasPending ? 1 : 0));
        parcel.writeByte((byte) (repeat ? 1 : 0));
        parcel.writeByte((byte) (applied ? 1 : 0));
        parcel.writeInt(type);
        parcel.writeInt(extra);
        parcel.writeInt(index);
        parcel.writeFloat(value);
        parcel.writeInt(startX);
        parcel.writeInt(startY);
        parcel.writeInt(endX);
        parcel.writeInt(endY);
        parcel.writeInt(steps);
        // The curve is written as a presence byte followed by its int value only when it is
        // present.
        if (curve == null)
            parcel.writeByte((byte) 0);
        else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(curve.value);
        }
        parcel.writeFloat(amount);
    }

    public MotionStateParcel(Parcel parcel) {
        super(parcel, 6);
        hasPending = parcel.readByte() != 0;
        repeat = parcel.readByte() != 0;
        applied = parcel.readByte() != 0;
        type = parcel.readInt();
        extra = parcel.readInt();
        index = parcel.readInt();
        value = parcel.readFloat();
        startX = parcel.readInt();
        startY = parcel.readInt();
        endX = parcel.readInt();
        endY = parcel.readInt();
        steps = parcel.readInt();
        // A presence byte of 0 means no curve int follows, so the reader moves straight on to
        // amount.
        if (parcel.readByte() == 0)
            curve = null;
        else
            curve = new Curve(parcel.readInt());
        amount = parcel.readFloat();
    }
}
