package app.ui

import android.os.Parcel
import android.os.Parcelable
import app.audio.write.ParcelUtils
import app.media.MediaTrack

class TrackOptionCreator : Parcelable.Creator<TrackOption?> {
    /**
     * Read order must match TrackOption.writeToParcel: track, then bitrate Int, then duration
     * Long.
     */
    override fun createFromParcel(parcel: Parcel): TrackOption? {
        return TrackOption(
            ParcelUtils.readParcelable(parcel, MediaTrack::class.java.getClassLoader()) as MediaTrack?,
            parcel.readInt(),
            parcel.readLong()
        )
    }

    override fun newArray(size: Int): Array<TrackOption?> {
        return arrayOfNulls(size)
    }
}
