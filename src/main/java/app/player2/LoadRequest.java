package app.player2;

import app.playerui.VdoInitParams;
import model.Track;

/**
 * Input to PlayerController.configure, built by TaskJob. HlsPlayer reads metadataJson, config,
 * loadOptions and drmInfo. metadataJson must be JSON with "title" and "duration", or loading fails
 * with 3100.
 */
public final class LoadRequest {

    public final VdoInitParams config;
    /** Preferred video variant. */
    public final int contentType;
    /** Caption language to select first. */
    public final String captionLanguage;
    public final String metadataJson;
    /** The stored download of an offline video. */
    public final androidx.media3.exoplayer.offline.Download drmInfo;
    /** Offline licence key JSON (ext_manf, ext_k). */
    public final String cacheKey;
    /** Start speed. */
    public final float volume;
    /** Content id. */
    public final String userAgent;
    public final PrepareState loadOptions;

    /** Player view id (session id). */
    public final String label;
    /** Integrity cloud id. */
    public final String language;
    /** Set for the default (url) player, which skips track handling. */
    public final boolean enabled;
    public final Track[] tracks;
    public final boolean live;
    public final boolean isLive;

    public int startPositionMs = 0;
    public boolean playWhenReady;
    public int repeatMode = 0;
    public boolean preloaded = false;
    public String captionsData = null;

    public LoadRequest(VdoInitParams config, String metadataJson, int contentType, String captionLanguage, Track[] tracks, String userAgent,
                       String cacheKey, androidx.media3.exoplayer.offline.Download drmInfo, PrepareState loadOptions, float volume, boolean isLive, boolean live,
                       String label, String language, boolean enabled) {
        this.config = config;
        this.metadataJson = metadataJson;
        this.contentType = contentType;
        this.captionLanguage = captionLanguage;
        this.tracks = tracks;
        this.userAgent = userAgent;
        this.live = live;
        this.cacheKey = cacheKey;
        this.drmInfo = drmInfo;
        this.loadOptions = loadOptions;
        this.volume = volume;
        this.isLive = isLive;
        this.label = label;
        this.language = language;
        this.enabled = enabled;
        this.playWhenReady = config.autoPlay;
    }
}
