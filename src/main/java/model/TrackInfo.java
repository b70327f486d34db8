package model;

/**
 * One downloadable track: type 1 audio, 2 video, 3 text; id holds the group index above the low
 * five bits and the track index in them; size is the bitrate in bits per second.
 */
public final class TrackInfo {
    public final int id;
    public final int type;
    public final int size;

    public TrackInfo(int id, int type, int size) {
        this.id = id;
        this.type = type;
        this.size = size;
    }
}
