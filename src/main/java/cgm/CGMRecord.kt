/*
 * Holds one glucose reading that Android can pass through a Parcel; writeToParcel and
 * CgmRecordCreator must use the same field order.
 */
package cgm

import android.os.Parcel
import android.os.Parcelable

/** Parcelable class representing a single CGM reading */
data class CGMRecord(
    var sequenceNumber: Int,
    var glucoseConcentration: Float,
    var timestamp: Long
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(this.sequenceNumber)
        out.writeFloat(this.glucoseConcentration)
        out.writeLong(this.timestamp)
    }

    class CgmRecordCreator : Parcelable.Creator<CGMRecord> {
        override fun createFromParcel(parcel: Parcel): CGMRecord =
            CGMRecord(parcel.readInt(), parcel.readFloat(), parcel.readLong())

        override fun newArray(size: Int): Array<CGMRecord?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * Exposes CREATOR as a static Java field, which is where Android's Parcelable lookup
         * expects it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CGMRecord> = CgmRecordCreator()
    }
}
