/*
 * Abstract Parcelable base class for trackpoint state. Both constructors ignore their arguments,
 * and writeToParcel writes nothing, so the Parcel constructor has nothing to read. Every reset and
 * set method has an empty body, so on this class alone no call changes state. The public changed
 * flag is the only field, and nothing here reads or writes it.
 */
package app.trackpoint.state;

import android.os.Parcel;
import android.os.Parcelable;

import app.trackpoint.model.Curve;

public abstract class TrackpointState implements Parcelable {
    public boolean changed;

    public TrackpointState(int kind) {
    }

    public TrackpointState(Parcel parcel, int kind) {
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled contents carry no file descriptors.
        return 0;
    }

    public void resetColorState() {
    }

    public void resetItemList() {
    }

    public void resetLightState() {
    }

    public void resetMotionState() {
    }

    public void setFullState(float f, int x0, int y0, int x1, int y1, int duration, Curve curve, boolean b) {
    }

    public void setIndexTarget(int index, boolean b) {
    }

    public void setFadeTarget(float v, boolean b) {
    }

    public void setRotationTarget(float v, boolean b) {
    }

    public void setScaleTarget(float v, boolean b) {
    }

    public void setAlphaTarget(float v, boolean b) {
    }

    public void setOffsetTarget(float v, boolean b) {
    }

    public void setDelayTarget(float v, boolean b) {
    }
}
