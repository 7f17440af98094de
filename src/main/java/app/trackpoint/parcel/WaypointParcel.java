/*
 * Parcelable point on a path that holds a float position, optional start and end floats, an
 * optional Point anchor and an int kind. Each optional field is written as a presence byte,
 * followed by its value only when it is present. The Parcel constructor reads them back in the
 * same order, and ItemListParcel stores lists of these objects.
 */
package app.trackpoint.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.trackpoint.model.Point;

public final class WaypointParcel implements Parcelable
{
  public float position;
  public Float startValue;
  public Float endValue;
  public Point anchor;
  public int kind;
  /**
   * Assigned in the static block below; unparcelling looks this field up by the name CREATOR.
   */
  public static final Parcelable.Creator<WaypointParcel> CREATOR;

  public WaypointParcel(final float position, final Float startValue, final Float endValue, final Point anchor, final int kind) {
    this.position = position;
    this.startValue = startValue;
    this.endValue = endValue;
    this.anchor = anchor;
    this.kind = kind;
  }

  @Override
  public int describeContents() {
    // Returns 0 because no special object kinds such as file descriptors are written.
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel parcel, final int n) {
    parcel.writeFloat(position);
    // For example, a null startValue writes only 0, while 2.5f writes 1 and then 2.5.
    if (startValue == null) {
      parcel.writeByte((byte) 0);
    }
    else {
      parcel.writeByte((byte) 1);
      // The Float is unboxed here, which is safe because the null case was handled above.
      parcel.writeFloat(startValue);
    }
    if (endValue == null) {
      parcel.writeByte((byte) 0);
    }
    else {
      parcel.writeByte((byte) 1);
      parcel.writeFloat(endValue);
    }
    if (anchor == null) {
      parcel.writeByte((byte) 0);
    }
    else {
      parcel.writeByte((byte) 1);
      parcel.writeInt(anchor.x);
      parcel.writeInt(anchor.y);
      parcel.writeInt(anchor.z);
    }
    parcel.writeInt(kind);
  }

  public WaypointParcel(final Parcel parcel) {
    position = parcel.readFloat();
    if (parcel.readByte() == 0) {
      startValue = null;
    }
    else {
      startValue = parcel.readFloat();
    }
    if (parcel.readByte() == 0) {
      endValue = null;
    }
    else {
      endValue = parcel.readFloat();
    }
    if (parcel.readByte() == 0) {
      anchor = null;
    }
    else {
      // Arguments are evaluated left to right, so x, y and z come back in the order they were
      // written.
      anchor = new Point(parcel.readInt(), parcel.readInt(), parcel.readInt());
    }
    kind = parcel.readInt();
  }

  static {
    // Runs once when the class loads, so CREATOR is set before any Parcel is read.
    CREATOR = new Parcelable.Creator<WaypointParcel>() {
      public WaypointParcel createFromParcel(final Parcel parcel) {
        return new WaypointParcel(parcel);
      }

      public WaypointParcel[] newArray(final int n) {
        return new WaypointParcel[n];
      }
    };
  }
}
