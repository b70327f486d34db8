/*
 * Parcelable wrapper pairing a Track with an extra bitrate and a duration. Its toString gives the
 * label shown in the option sheet. The parcel order is track, bitrate, duration, and
 * TrackOptionCreator reads them back in that order.
 */
package app.ui

import android.os.Parcel
import android.os.Parcelable
import app.i18n.LocalizedStrings
import model.Track
import app.vdo.player.PlayerUtils

class TrackOption : Parcelable {
    val track: Track?
    val bitrate: Int
    val duration: Long

    constructor(track: Track?, bitrate: Int, duration: Long) {
        this.track = track
        this.bitrate = bitrate
        this.duration = duration
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        val localizedStrings = LocalizedStrings.getInstance(null)
        // The two shared sentinel tracks are matched by identity and get fixed localized labels,
        // falling back to English when no LocalizedStrings instance exists.
        if (track === Track.CAPTIONS_DISABLED) {
            return if (localizedStrings == null) "Turn off Captions" else localizedStrings.getString("TURN_OFF_CAPTIONS", "Turn off Captions")
        } else if (track === Track.ADAPTIVE_VIDEO) {
            return if (localizedStrings == null) "Auto" else localizedStrings.getString("AUTO", "Auto")
        } else if (track!!.type == 2) {
            return if (track.label == null || track.label!!.isEmpty()) {
                // Type 2 without a label shows the combined bitrate in kbps: 500000 + 12000 =
                // 512000, and 512000 / 1024 gives "500kbps". A nonzero duration appends a file
                // size from PlayerUtils.
                val size = track.bitrate + bitrate
                val trackSize = (size / 1024).toString() + "kbps"
                if (duration == 0L) String.format("%s", trackSize) else String.format(
                    "%s  •  %s",
                    trackSize,
                    PlayerUtils.formatFileSize(size, duration)
                )
            } else {
                track.label!!
            }
        } else if (track.type == 3) {
            // Type 3 uses its label, or the Track's own string form when there is none; unlike
            // type 2, an empty label is returned as is.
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
