package app.playerui;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Objects;

/**
 * What to play and how: the video (otp + playbackInfo, or videoId for a downloaded one), start and
 * clip times in ms (-1 = not set), caption and bitrate preferences, autoplay. Travels as a parcel
 * in the media item's extras ("vdoInitParams").
 */
public final class VdoInitParams implements Parcelable {
    public String otp;
    public String playbackInfo;
    public String videoId;
    public String mediaId;
    public boolean offline;
    public long seekPositionMs = -1L;
    public boolean clipEnabled;
    public long startTimeMs = -1L;
    public long endTimeMs = -1L;
    public boolean resumeEnabled;
    public String captionLanguage;
    public int preferredBitrateKbps;
    public boolean highBitrateFlag;
    public boolean fixedBitrateFlag;
    public CustomMetadata customMetadata;
    public boolean autoPlay = true;
    public boolean limited;
    public boolean live;
    public long startOffset;
    public boolean skipDebugCheck;
    public boolean skipPlayerCheck;
    public String[] preferredTech = new String[0];
    public String platform;
    public String vdoId;
    public String language;
    public boolean retryEnabled;
    public Object extra;
    public java.util.HashMap extraData = new java.util.HashMap();

    public VdoInitParams() {
    }

    /** Online video: the one-time password and playback info its owner issued. */
    public static VdoInitParams online(String otp, String playbackInfo) {
        VdoInitParams params = new VdoInitParams();
        params.otp = otp;
        params.playbackInfo = playbackInfo;
        return params;
    }

    /** The player fragment's copy when it hands playback between the local and the cast player. */
    public VdoInitParams(String otp, String playbackInfo, String mediaId, boolean offline, String videoId,
            long startTimeMs, long endTimeMs, int seekPositionMs, boolean clipEnabled, boolean autoPlay,
            boolean resumeEnabled, String captionLanguage, int preferredBitrateKbps, String[] preferredTech,
            boolean live, boolean retryEnabled, String platform, Object extra, java.util.HashMap extraData,
            CustomMetadata customMetadata, String language, String vdoId, long startOffset) {
        this.otp = otp;
        this.playbackInfo = playbackInfo;
        this.mediaId = mediaId;
        this.offline = offline;
        this.videoId = videoId;
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
        this.seekPositionMs = seekPositionMs;
        this.clipEnabled = clipEnabled;
        this.autoPlay = autoPlay;
        this.resumeEnabled = resumeEnabled;
        this.captionLanguage = captionLanguage;
        this.preferredBitrateKbps = preferredBitrateKbps;
        this.preferredTech = preferredTech;
        this.live = live;
        this.retryEnabled = retryEnabled;
        this.platform = platform;
        this.extra = extra;
        this.extraData = extraData;
        this.customMetadata = customMetadata;
        this.language = language;
        this.vdoId = vdoId;
        this.startOffset = startOffset;
    }

    /** Title, description and artwork shown in place of the metadata's own. */
    public static final class CustomMetadata {
        public final String title;
        public final String description;
        public final Uri artworkUri;

        public CustomMetadata(String title, String description, Uri artworkUri) {
            this.title = title;
            this.description = description;
            this.artworkUri = artworkUri;
        }
    }

    VdoInitParams(Parcel in) {
        otp = in.readString();
        playbackInfo = in.readString();
        videoId = in.readString();
        mediaId = in.readString();
        offline = in.readByte() != 0;
        seekPositionMs = in.readLong();
        clipEnabled = in.readByte() != 0;
        startTimeMs = in.readLong();
        endTimeMs = in.readLong();
        resumeEnabled = in.readByte() != 0;
        captionLanguage = in.readString();
        preferredBitrateKbps = in.readInt();
        highBitrateFlag = in.readByte() != 0;
        fixedBitrateFlag = in.readByte() != 0;
        if (in.readByte() != 0) {
            customMetadata = new CustomMetadata(in.readString(), in.readString(), in.readParcelable(Uri.class.getClassLoader()));
        }
        autoPlay = in.readByte() != 0;
        limited = in.readByte() != 0;
        live = in.readByte() != 0;
        startOffset = in.readLong();
        skipDebugCheck = in.readByte() != 0;
        skipPlayerCheck = in.readByte() != 0;
        preferredTech = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(otp);
        out.writeString(playbackInfo);
        out.writeString(videoId);
        out.writeString(mediaId);
        out.writeByte((byte) (offline ? 1 : 0));
        out.writeLong(seekPositionMs);
        out.writeByte((byte) (clipEnabled ? 1 : 0));
        out.writeLong(startTimeMs);
        out.writeLong(endTimeMs);
        out.writeByte((byte) (resumeEnabled ? 1 : 0));
        out.writeString(captionLanguage);
        out.writeInt(preferredBitrateKbps);
        out.writeByte((byte) (highBitrateFlag ? 1 : 0));
        out.writeByte((byte) (fixedBitrateFlag ? 1 : 0));
        out.writeByte((byte) (customMetadata != null ? 1 : 0));
        if (customMetadata != null) {
            out.writeString(customMetadata.title);
            out.writeString(customMetadata.description);
            out.writeParcelable(customMetadata.artworkUri, flags);
        }
        out.writeByte((byte) (autoPlay ? 1 : 0));
        out.writeByte((byte) (limited ? 1 : 0));
        out.writeByte((byte) (live ? 1 : 0));
        out.writeLong(startOffset);
        out.writeByte((byte) (skipDebugCheck ? 1 : 0));
        out.writeByte((byte) (skipPlayerCheck ? 1 : 0));
        out.writeStringArray(preferredTech);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VdoInitParams> CREATOR = new Creator<VdoInitParams>() {
        @Override
        public VdoInitParams createFromParcel(Parcel in) {
            return new VdoInitParams(in);
        }

        @Override
        public VdoInitParams[] newArray(int size) {
            return new VdoInitParams[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VdoInitParams)) return false;
        VdoInitParams p = (VdoInitParams) o;
        return Objects.equals(otp, p.otp) && Objects.equals(playbackInfo, p.playbackInfo)
                && Objects.equals(videoId, p.videoId) && offline == p.offline
                && startTimeMs == p.startTimeMs && endTimeMs == p.endTimeMs
                && Arrays.equals(preferredTech, p.preferredTech);
    }

    @Override
    public int hashCode() {
        return Objects.hash(otp, playbackInfo, videoId, offline, startTimeMs, endTimeMs);
    }
}
