package app.player2;

import app.media.MediaTrack;
import app.params.InitParams;

/**
 * Input to PlayerController.configure. HlsPlayer reads metadataJson, config, loadOptions and
 * drmInfo. metadataJson must be JSON with "title" and "duration", or loading fails with 3100.
 */
public final class LoadRequest {

    public final InitParams config;
    public final int contentType;
    public final String mimeType;
    public final String metadataJson;
    public final l3.c_2 drmInfo;
    public final String cacheKey;
    public final float volume;
    public final String userAgent;
    public final LoadOptions loadOptions;

    public final String label;
    public final String language;
    public final boolean enabled;
    public final MediaTrack[] tracks;
    public final boolean live;
    public final boolean autoPlay;

    public LoadRequest(InitParams config, String metadataJson, int contentType, String mimeType, MediaTrack[] tracks, String userAgent,
                       String cacheKey, l3.c_2 drmInfo, LoadOptions loadOptions, float volume, boolean autoPlay, boolean live,
                       String label, String language, boolean enabled) {
        this.config = config;
        this.metadataJson = metadataJson;
        this.contentType = contentType;
        this.mimeType = mimeType;
        this.tracks = tracks;
        this.userAgent = userAgent;
        this.live = live;
        this.cacheKey = cacheKey;
        this.drmInfo = drmInfo;
        this.loadOptions = loadOptions;
        this.volume = volume;
        this.autoPlay = autoPlay;
        this.label = label;
        this.language = language;
        this.enabled = enabled;
    }
}
