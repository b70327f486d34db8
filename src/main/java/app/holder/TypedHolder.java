package app.holder;

import app.events.PlayerSettings;
import app.events.SpeedSettings;
import model.CaptionTrack;
import model.PlayerStateHolder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a video's metadata JSON (as served by the metadata server): title, description,
 * duration, tech, dash {manifest, licenseServer}, h6, hlse {manifest}, captions, chapters, posters,
 * settings.
 */
public final class TypedHolder {
    public final JSONObject value;

    /** Owner (target) of the background tasks of one download; holds no metadata. */
    public Object target;

    public TypedHolder(int kind, boolean flag) {
        this.value = null;
    }

    public TypedHolder(String json) throws JSONException {
        if (json == null) {
            throw new JSONException("null not allowed");
        }
        this.value = new JSONObject(json);
    }

    public String getString(String key) throws JSONException {
        return value.getString(key);
    }

    public String[] getTechNames() throws JSONException {
        JSONArray tech = value.getJSONArray("tech");
        String[] names = new String[tech.length()];
        for (int i = 0; i < names.length; i++) {
            names[i] = tech.getString(i);
        }
        return names;
    }

    public String getManifestUrl(String tech) throws JSONException {
        return value.getJSONObject(tech).getString("manifest");
    }

    public String getLicenseServerUrl() throws JSONException {
        JSONObject dash = value.optJSONObject("dash");
        return dash != null && dash.has("licenseServer") ? dash.optString("licenseServer") : null;
    }

    public void addCaptions(List<CaptionTrack> out) throws JSONException {
        JSONArray captions = value.optJSONArray("captions");
        if (captions == null) {
            return;
        }
        for (int i = 0; i < captions.length(); i++) {
            JSONObject c = captions.getJSONObject(i);
            out.add(new CaptionTrack(c.getString("url"), c.optString("lang"), c.optString("label"),
                    c.optBoolean("isDefault", false), c.optString("captionName")));
        }
    }

    /** The video id and its caption language ("language": {"videoId", "captionId"}). */
    public app.events.ValuePair getLanguage() throws JSONException {
        JSONObject language = value.getJSONObject("language");
        return new app.events.ValuePair(language.getString("videoId"), language.optString("captionId", null));
    }

    /** The video's id, title and description (extra data and poster are not part of MediaInfo). */
    public model.MediaInfo buildMediaInfo(String mediaId, java.util.Map extraData, Object unused, String posterUri) throws JSONException {
        model.MediaInfo info = new model.MediaInfo();
        info.mediaId = mediaId;
        info.title = value.optString("title");
        info.description = value.optString("description");
        return info;
    }

    public String[] posterUrls() {
        JSONArray posters = value.optJSONArray("posters");
        if (posters == null) {
            return null;
        }
        String[] urls = new String[posters.length()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = posters.optString(i);
        }
        return urls;
    }

    public PlayerStateHolder buildPlayerConfig(String mediaId, String playbackInfo, String scrubPath, Object unused) throws JSONException {
        PlayerStateHolder holder = new PlayerStateHolder();
        holder.mediaId = mediaId;
        holder.scrubPath = scrubPath;
        // A downloaded video's scrub file is what the control bar's scrub preview plays.
        holder.previewUrl = scrubPath;
        holder.ready = true;
        holder.audioOnly = value.optBoolean("audioOnly", false);
        JSONObject settings = value.optJSONObject("settings");
        PlayerSettings parsed = holder.settings;
        if (settings != null) {
            JSONObject playback = settings.optJSONObject("playback");
            if (playback != null) {
                parsed.playback.resumeEnabled = playback.has("resume") ? playback.getBoolean("resume") : null;
                parsed.playback.rememberCaption = playback.optBoolean("rememberCaption", false);
            }
            JSONObject speed = settings.optJSONObject("speed");
            if (speed != null) {
                SpeedSettings speedSettings = new SpeedSettings();
                speedSettings.rememberSpeed = speed.optBoolean("remember", false);
                JSONArray options = speed.optJSONArray("options");
                if (options != null) {
                    for (int i = 0; i < options.length(); i++) {
                        speedSettings.options.add(options.getDouble(i));
                    }
                }
                parsed.speed = speedSettings;
            }
        }
        // The player UI reads the chapters ("chapters": [{title, startTime in whole seconds, as
        // text}]) and the duration in ms.
        holder.chapters = new java.util.ArrayList<>();
        JSONArray chapters = value.optJSONArray("chapters");
        for (int i = 0; chapters != null && i < chapters.length(); i++) {
            JSONObject chapter = chapters.getJSONObject(i);
            holder.chapters.add(new model.Chapter(chapter.optString("title", null), chapter.getString("startTime")));
        }
        if (value.has("duration")) {
            holder.duration = (long) (value.optDouble("duration", 0) * 1000);
        }
        JSONObject playerConfig = value.optJSONObject("playerConfig");
        JSONObject options = playerConfig == null ? null : playerConfig.optJSONObject("options");
        if (options != null) {
            parsed.features = readFeatures(options, parsed.speed);
        }
        return holder;
    }

    /**
     * "playerConfig.options": which controls the player UI shows. The settings menu lists the
     * entries collapsed into it, and the feedback entry when bug reports are enabled.
     */
    static config.PlayerFeatures readFeatures(JSONObject options, SpeedSettings speed) throws JSONException {
        config.PlayerFeatures features = new config.PlayerFeatures();
        features.setSpeedEnabled(options.optBoolean("showSpeedControl", false));
        features.setSeekbarEnabled(options.optBoolean("showProgressBar", false));
        features.setRewindEnabled(options.optBoolean("showBackward", false));
        features.setForwardEnabled(options.optBoolean("showForward", false));
        features.setPlayPauseEnabled(options.optBoolean("showPlayPauseBtn", false));
        features.setQualityEnabled(options.optBoolean("showQualityControl", false));
        features.setFullscreenEnabled(options.optBoolean("showFullScreen", false));
        features.setLockEnabled(options.optBoolean("enableLockControls", false));
        features.setSaveOfflineEnabled(options.optBoolean("enableSaveOffline", false));
        features.setTimeEnabled(options.optBoolean("showTimeText", false));
        features.setChaptersEnabled(options.optBoolean("enableChapters", false));
        features.setCaptionsEnabled(options.optBoolean("showCaptionsControl", false));
        features.setSearchEnabled(options.optBoolean("enableCaptionSearch", false));
        features.setCaptionSearch(features.getSearchEnabled());
        features.setCastEnabled(options.optBoolean("enableChromecast", false));
        features.setScrubPreviewEnabled(options.optBoolean("showScrubbingPreview", false));
        features.setReplayOnEnd(options.optBoolean("showReplayAtEnd", false));
        features.setAutoHideDelay(10000);
        // "skipDuration" (s) is the forward/rewind step of the cast controls.
        features.setSeekStep(options.has("skipDuration") ? Integer.valueOf(options.getInt("skipDuration") * 1000) : null);
        java.util.ArrayList<Double> speeds = new java.util.ArrayList<>();
        JSONArray speedOptions = options.optJSONArray("playbackSpeedOptions");
        if (speedOptions != null) {
            for (int i = 0; i < speedOptions.length(); i++) {
                speeds.add(speedOptions.getDouble(i));
            }
        }
        else if (speed != null) {
            speeds.addAll(speed.options);
        }
        features.setSpeedOptions(speeds);
        java.util.ArrayList<String> menu = new java.util.ArrayList<>();
        JSONArray collapsed = options.optJSONArray("collapseInSettings");
        if (collapsed != null) {
            for (int i = 0; i < collapsed.length(); i++) {
                menu.add(collapsed.getString(i));
            }
        }
        if (options.optBoolean("enableReportBug", false)) {
            menu.add("feedback");
        }
        features.setOptions(menu);
        return features;
    }
}
