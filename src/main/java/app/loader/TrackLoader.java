package app.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.Tracks;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.offline.DownloadHelper;

import app.config.PlayerHosts;
import app.holder.TypedHolder;
import app.net.UrlUtils;
import app.storage.OptionSelectorDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import model.CaptionInfo;
import model.CaptionTrack;
import model.OptionsPayload;
import model.Track;

import network.ApiResponse;

import org.json.JSONObject;

import spec.DownloadSpec;
import util.Utils;

/**
 * Kind 6: lists the downloadable tracks of the option selector's video. On the dialog's worker
 * thread it fetches the video's metadata, prepares its DASH manifest with a DownloadHelper and
 * describes every track of period 0 as a Track whose id packs the group index above the low five
 * bits and the track index in them (the packing DownloadTracker reads back). The spec and the
 * duration reach the dialog's retryTask (showOptions) on the main thread, and a failure its
 * showOptionsError (a toast, then the dialog closes). Either way the worker thread then quits.
 */
public final class TrackLoader implements Runnable, DownloadHelper.Callback {
    public final OptionSelectorDialog dialog;
    public final String playbackInfo;
    public final String otp;
    public final String extra;
    public final int kind;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private DownloadSpec spec;
    private long durationMs;

    public TrackLoader(OptionSelectorDialog dialog, String playbackInfo, String otp, String extra, int kind) {
        this.dialog = dialog;
        this.playbackInfo = playbackInfo;
        this.otp = otp;
        this.extra = extra;
        this.kind = kind;
        this.context = dialog.requireContext().getApplicationContext();
    }

    @Override
    public void run() {
        try {
            String mediaId = Utils.mediaIdFrom(playbackInfo);
            String meta = get(UrlUtils.build(PlayerHosts.metaBase() + "/api/meta/", mediaId));
            TypedHolder holder = new TypedHolder(meta);
            JSONObject json = new JSONObject(meta);
            DownloadSpec spec = new DownloadSpec();
            spec.mediaId = mediaId;
            spec.manifestUrl = holder.getManifestUrl("dash");
            spec.licenseUrl = holder.getLicenseServerUrl();
            spec.tokenJson = new JSONObject().put("token", otp).toString();
            spec.meta = meta;
            spec.mediaInfo = holder.buildMediaInfo(mediaId, null, null, null);
            String[] posters = holder.posterUrls();
            spec.posterUrl = posters != null && posters.length > 0 ? posters[0] : null;
            List<CaptionTrack> captions = new ArrayList<>();
            holder.addCaptions(captions);
            for (CaptionTrack caption : captions) {
                CaptionInfo info = new CaptionInfo();
                info.url = caption.url;
                info.lang = caption.language;
                info.label = caption.label;
                info.isDefault = caption.isDefault;
                info.captionName = caption.captionName;
                spec.captions.add(info);
            }
            this.spec = spec;
            this.durationMs = Long.parseLong(json.optString("duration", "0")) * 1000L;
            MediaItem item = new MediaItem.Builder().setMediaId(mediaId).setUri(spec.manifestUrl)
                    .setMimeType(MimeTypes.APPLICATION_MPD).build();
            // The callback comes back on this (the dialog's worker) thread.
            DownloadHelper.forMediaItem(context, item, new DefaultRenderersFactory(context), new DefaultHttpDataSource.Factory())
                    .prepare(this);
        } catch (Exception e) {
            fail(e);
        }
    }

    @Override
    public void onPrepared(DownloadHelper helper, boolean tracksInfoAvailable) {
        ArrayList<Track> tracks = new ArrayList<>();
        List<Tracks.Group> groups = helper.getPeriodCount() > 0 ? helper.getTracks(0).getGroups() : new ArrayList<>();
        for (int group = 0; group < groups.size(); group++) {
            Tracks.Group trackGroup = groups.get(group);
            for (int track = 0; track < trackGroup.length; track++) {
                Format format = trackGroup.getTrackFormat(track);
                tracks.add(new Track((group << 5) | track, trackGroup.getType(), format.id,
                        format.bitrate == Format.NO_VALUE ? 0 : format.bitrate, format.codecs,
                        format.height, format.width, format.label, format.language));
            }
        }
        helper.release();
        Looper.myLooper().quitSafely();
        spec.tracks = tracks.toArray(new Track[0]);
        main.post(() -> {
            if (dialog.isAdded()) {
                dialog.retryTask.showOptions(new ApiResponse(new OptionsPayload(spec), durationMs));
            }
        });
    }

    @Override
    public void onPrepareError(DownloadHelper helper, IOException e) {
        helper.release();
        fail(e);
    }

    private void fail(Exception e) {
        Looper.myLooper().quitSafely();
        main.post(() -> {
            if (dialog.isAdded()) {
                dialog.retryTask.showOptionsError(e);
            }
        });
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != 200) {
                throw new IOException("metadata: HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } finally {
            connection.disconnect();
        }
    }
}
