package spec;

import java.util.ArrayList;
import java.util.List;

import model.CaptionInfo;
import model.MediaInfo;
import model.Track;

/** A downloadable media: its manifest, tracks, captions, poster and licence parameters. */
public final class DownloadSpec {
    public String mediaId;
    public String manifestUrl;
    public String signature;
    public String licenseUrl;
    /** JSON holding the playback "token". */
    public String tokenJson;
    public String posterUrl;
    public List<CaptionInfo> captions = new ArrayList<>();
    public MediaInfo mediaInfo;
    public Track[] tracks;
    public String meta;
    public String manifestToken;
    public String fallbackServers;
    public String licenseTokenParams;
}
