/*
 * Parcelable pair of start and end positions with a flag that tells a real range from the empty
 * default; writeToParcel and the Parcel constructor must keep the same field order.
 */
package app.player2;

import android.os.Parcel;
import android.os.Parcelable;

public final class PlaybackRange implements Parcelable {
    public static final Parcelable.Creator<PlaybackRange> CREATOR;
    public final long start;
    public final long end;
    /**
     * False only for the no-argument instance, whose start and end are both 0; the two-long
     * constructor always sets it true, even for a range of 0 to 0.
     */
    public final boolean hasRange;

    static {
        CREATOR = new Parcelable.Creator<PlaybackRange>() {
            @Override
            public PlaybackRange createFromParcel(Parcel parcel) {
                return new PlaybackRange(parcel);
            }

            @Override
            public PlaybackRange[] newArray(int size) {
                return new PlaybackRange[size];
            }
        };
    }

    public PlaybackRange() {
        this.start = 0L;
        this.end = 0L;
        this.hasRange = false;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.start);
        parcel.writeLong(this.end);
        // Stored as a byte, 1 for true and 0 for false; reading treats any nonzero byte as true.
        parcel.writeByte((byte)(this.hasRange ? 1 : 0));
    }

    public PlaybackRange(long start, long end) {
        this.start = start;
        this.end = end;
        this.hasRange = true;
    }

    public PlaybackRange(Parcel parcel) {
        this.start = parcel.readLong();
        this.end = parcel.readLong();
        this.hasRange = parcel.readByte() != 0;
    }
}
