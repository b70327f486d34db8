/*
 * Rebuilds a TrackOption from a parcel, reading track, bitrate and duration in the order
 * writeToParcel wrote them.
 */
package app.ui

import android.os.Parcel
import android.os.Parcelable
import model.Track

class TrackOptionCreator : Parcelable.Creator<TrackOption?> {
    override fun createFromParcel(parcel: Parcel): TrackOption? {
        return TrackOption(
            parcel.readParcelable<Track>(Track::class.java.getClassLoader()),
            parcel.readInt(),
            parcel.readLong()
        )
    }

    override fun newArray(size: Int): Array<TrackOption?> {
        return arrayOfNulls(size)
    }
}
