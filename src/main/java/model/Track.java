package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One selectable track. The id packs the group index above the low 5 bits and the track index in
 * them; type is the media3 track type (1 audio, 2 video, 3 text).
 */
public final class Track implements Parcelable {
    public static final Track CAPTIONS_DISABLED = new Track(-1, 3, null, 0, null, 0, 0, "none", null);
    public static final Track NONE = CAPTIONS_DISABLED;
    public static final Track ADAPTIVE_VIDEO = new Track(-2, 2, null, 0, null, 0, 0, "auto", null);

    public final int id;
    public final int type;
    public final String groupId;
    public final int bitrate;
    public final String codec;
    public final int height;
    public final int width;
    public String label;
    public final String language;

    public Track(int id, int type, String groupId, int bitrate, String codec, int height, int width, String label, String language) {
        this.id = id;
        this.type = type;
        this.groupId = groupId;
        this.bitrate = bitrate;
        this.codec = codec;
        this.height = height;
        this.width = width;
        this.label = label;
        this.language = language;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Track)) return false;
        Track t = (Track) o;
        return id == t.id && type == t.type && Objects.equals(groupId, t.groupId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, type, groupId);
    }

    @Override
    public String toString() {
        return "Track{type=" + type + ", id=" + id + ", label=" + label + ", language=" + language + ", bitrate=" + bitrate + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(groupId);
        dest.writeInt(bitrate);
        dest.writeString(codec);
        dest.writeInt(height);
        dest.writeInt(width);
        dest.writeString(label);
        dest.writeString(language);
    }

    public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in.readInt(), in.readInt(), in.readString(), in.readInt(), in.readString(), in.readInt(), in.readInt(), in.readString(), in.readString());
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}
