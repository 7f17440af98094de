/*
 * Trackpoint state with type code 8 that holds a list of WaypointParcel items plus ready and dirty
 * flags. These are written after the base class data in the order items, ready, dirty, and read
 * back in that same order.
 */
package app.trackpoint.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.trackpoint.state.TrackpointState;

import java.util.ArrayList;

public final class ItemListParcel extends TrackpointState {
  public static final Parcelable.Creator<ItemListParcel> CREATOR = new Parcelable.Creator<ItemListParcel>() {
    @Override
    public ItemListParcel createFromParcel(Parcel parcel) {
      return new ItemListParcel(parcel);
    }

    public ItemListParcel[] newArray(int i) {
      return new ItemListParcel[i];
    }
  };
  public ArrayList<WaypointParcel> items;
  public boolean ready;
  public boolean dirty;

  @Override
  public void resetItemList() {
    // Resets only the flags; the item list is left as it is.
    changed = false;
    ready = true;
    dirty = false;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    super.writeToParcel(parcel, i);
    // writeList writes each element; the WaypointParcel elements are written through their own
    // writeToParcel.
    parcel.writeList(items);
    parcel.writeByte((byte) (ready ? 1 : 0));
    parcel.writeByte((byte) (dirty ? 1 : 0));
  }

  public ItemListParcel() {
    super(8);
    // Starting with an empty list means items is non-null after either constructor.
    items = new ArrayList<WaypointParcel>();
  }


  public ItemListParcel(Parcel parcel) {
    super(parcel, 8);
    items = new ArrayList<WaypointParcel>();
    // WaypointParcel's class loader lets readList find that class's CREATOR when rebuilding each
    // element.
    parcel.readList(items, WaypointParcel.class.getClassLoader());
    ready = parcel.readByte() != 0;
    dirty = parcel.readByte() != 0;
  }

}
