package app.ui

import android.os.Parcel
import android.os.Parcelable
import app.media.MediaTrack
import app.player.LocalizedStrings
import app.vdo.player.PlayerUtils

class TrackOption : Parcelable {
    val track: MediaTrack?
    val bitrate: Int
    val duration: Long

    constructor(track: MediaTrack?, bitrate: Int, duration: Long) {
        this.track = track
        this.bitrate = bitrate
        this.duration = duration
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Sentinels are matched by identity. Localized text falls back to English when no strings are
     * loaded.
     */
    override fun toString(): String {
        val localizedStrings = LocalizedStrings.getInstance()
        if (track === MediaTrack.CAPTIONS_OFF) {
            return if (localizedStrings == null) "Turn off Captions" else localizedStrings.getString("TURN_OFF_CAPTIONS", "Turn off Captions")
        } else if (track === MediaTrack.AUTO) {
            return if (localizedStrings == null) "Auto" else localizedStrings.getString("AUTO", "Auto")
        } else if (track!!.type == 2) {
            // Unlabelled type 2 tracks show a rate: size 131072 gives 131072 / 1024 = 128, shown
            // as "128kbps".
            return if (track.label == null || track.label!!.isEmpty()) {
                val size = track.sizeInFile + bitrate
                val trackSize = (size / 1024).toString() + "kbps"
                // With duration 0 only the rate is shown. Otherwise the formatted size for that
                // duration is appended.
                if (duration == 0L) String.format("%s", trackSize) else String.format(
                    "%s  •  %s",
                    trackSize,
                    PlayerUtils.formatFileSize(size, duration)
                )
            } else {
                track.label!!
            }
        } else if (track.type == 3) {
            // For type 3, only a null label falls back to track.toString(). An empty label is
            // shown as is.
            return if (track.label == null) track.toString() else track.label!!
        }
        return track.toString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(track, 0)
        dest.writeInt(bitrate)
        dest.writeLong(duration)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrackOption?> = TrackOptionCreator()
    }
}
