/*
 * Stand-in for the player SDK's metadata and media hosts (https://dev.player.example/api/meta/<id>
 * and the DASH/HLS/caption URLs the metadata names). A plain JDK HttpServer on loopback: for the
 * video ids it knows it returns the metadata JSON the player reads, and it serves the DASH
 * manifests (the protected one with its Widevine pssh), a DASH init segment, the HLS playlists and the
 * WebVTT captions itself. Unknown ids get 404 {code, message}.
 * Point the player at it with the system property aegis.meta.base = baseUrl().
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class PlayerMetaServer {
    /** Clear DASH video with two qualities and an English caption file. */
    public static final String DASH_VIDEO = "dash-demo";
    /** Widevine-protected DASH video whose licence the licence stand-in refuses. */
    public static final String PROTECTED_VIDEO = "dash-protected";
    /** HLS video whose playlist is missing from the media host (404). */
    public static final String MISSING_STREAM_VIDEO = "hls-missing";
    /** HLS video with English and German caption files and two chapters (at 0 and 5 s). */
    public static final String HLS_VIDEO = "hls-demo";
    /** The HLS demo's playlists offered as encrypted HLS (tech hlse), for the local player and a Cast receiver. */
    public static final String CAST_VIDEO = "hlse-demo";

    private final HttpServer server;
    private final String licenceBase;

    private PlayerMetaServer(HttpServer server, String licenceBase) {
        this.server = server;
        this.licenceBase = licenceBase;
    }

    /** Starts on 127.0.0.1:port (0 = any free port); licence URLs in the metadata point at licenceBase. */
    public static PlayerMetaServer start(int port, String licenceBase) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        PlayerMetaServer meta = new PlayerMetaServer(server, licenceBase);
        server.createContext("/", meta::handle);
        server.start();
        return meta;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The playbackInfo a customer's server would issue for a video: Base64 of {"videoId": id}. */
    public static String playbackInfo(String videoId) {
        return Base64.getEncoder().encodeToString(("{\"videoId\":\"" + videoId + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = baseUrl();
        if (path.startsWith("/api/meta/")) {
            String id = path.substring("/api/meta/".length());
            int slash = id.indexOf('/');
            if (slash >= 0) {
                id = id.substring(0, slash);
            }
            String json = metadata(id, base);
            if (json == null) {
                send(exchange, 404, "application/json", "{\"code\":404,\"message\":\"No video with id " + id + "\"}");
            } else {
                send(exchange, 200, "application/json", json);
            }
        } else if (path.equals("/media/" + DASH_VIDEO + "/manifest.mpd")) {
            send(exchange, 200, "application/dash+xml", mpd(false));
        } else if (path.equals("/media/" + PROTECTED_VIDEO + "/manifest.mpd")) {
            send(exchange, 200, "application/dash+xml", mpd(true));
        } else if (path.startsWith("/media/") && path.endsWith("/init.mp4")) {
            send(exchange, 200, "video/mp4", initSegment());
        } else if (path.equals("/media/" + HLS_VIDEO + "/master.m3u8")) {
            send(exchange, 200, "application/x-mpegURL", "#EXTM3U\n"
                    + "#EXT-X-STREAM-INF:BANDWIDTH=300000,CODECS=\"avc1.42c01e\",RESOLUTION=320x180\nvideo-180.m3u8\n"
                    + "#EXT-X-STREAM-INF:BANDWIDTH=800000,CODECS=\"avc1.42c01f\",RESOLUTION=640x360\nvideo-360.m3u8\n");
        } else if (path.startsWith("/media/" + HLS_VIDEO + "/video-") && path.endsWith(".m3u8")) {
            StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-PLAYLIST-TYPE:VOD\n");
            for (int i = 0; i < 5; i++) {
                playlist.append("#EXTINF:2.0,\nseg-").append(i).append(".ts\n");
            }
            send(exchange, 200, "application/x-mpegURL", playlist.append("#EXT-X-ENDLIST\n").toString());
        } else if (path.startsWith("/media/captions/") && path.endsWith(".vtt")) {
            String lang = path.substring("/media/captions/".length(), path.length() - 4);
            send(exchange, 200, "text/vtt", "WEBVTT\n\n00:00:00.500 --> 00:00:03.000\n[" + lang + "] First line\n\n"
                    + "00:00:03.500 --> 00:00:06.000\n[" + lang + "] Second line\n");
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private String metadata(String id, String base) {
        String common = "\"description\":\"Stand-in video " + id + "\",\"duration\":\"10\",\"posters\":[\"" + base + "/media/poster.png\"],"
                + "\"settings\":{\"playback\":{\"resume\":true,\"rememberCaption\":false},\"speed\":{\"remember\":false,\"options\":[0.5,1.0,1.5,2.0]}},"
                + "\"playerConfig\":{\"options\":{\"collapseInSettings\":[],\"enableCaptionSearch\":true,\"enableChapters\":true,\"enableLockControls\":true,"
                + "\"enableReportBug\":true,\"enableSaveOffline\":true,\"playbackSpeedOptions\":[0.5,1,1.5,2],\"showBackward\":true,\"showCaptionsControl\":true,\"showForward\":true,"
                + "\"showFullScreen\":true,\"showPlayPauseBtn\":true,\"showProgressBar\":true,\"showQualityControl\":true,\"showReplayAtEnd\":true,"
                + "\"showSpeedControl\":true,\"showTimeText\":true}},";
        switch (id) {
            case DASH_VIDEO:
                return "{\"title\":\"DASH demo\"," + common + "\"tech\":[\"dash\"],"
                        + "\"dash\":{\"manifest\":\"" + base + "/media/" + id + "/manifest.mpd\",\"licenseServer\":\"" + licenceBase + "/wv\"},"
                        + "\"captions\":[{\"url\":\"" + base + "/media/captions/en.vtt\",\"lang\":\"en\",\"label\":\"English\"}]}";
            case PROTECTED_VIDEO:
                return "{\"title\":\"Protected demo\"," + common + "\"tech\":[\"dash\"],"
                        + "\"dash\":{\"manifest\":\"" + base + "/media/" + id + "/manifest.mpd\",\"licenseServer\":\"" + licenceBase + "/wv\"}}";
            case HLS_VIDEO:
                return "{\"title\":\"HLS demo\"," + common + "\"tech\":[\"h6\"],"
                        + "\"h6\":\"" + base + "/media/" + id + "/master.m3u8\","
                        // Played as HLS; its clear DASH rendition is what the track picker offers for download.
                        + "\"dash\":{\"manifest\":\"" + base + "/media/" + DASH_VIDEO + "/manifest.mpd\"},"
                        + "\"captions\":[{\"url\":\"" + base + "/media/captions/en.vtt\",\"lang\":\"en\",\"label\":\"English\"},"
                        + "{\"url\":\"" + base + "/media/captions/de.vtt\",\"lang\":\"de\",\"label\":\"Deutsch\"}],"
                        + "\"chapters\":[{\"title\":\"Opening\",\"startTime\":\"0\"},{\"title\":\"Second half\",\"startTime\":\"5\"}]}";
            case CAST_VIDEO:
                return "{\"title\":\"Cast demo\"," + common + "\"tech\":[\"hlse\"],"
                        + "\"hlse\":{\"manifest\":\"" + base + "/media/" + HLS_VIDEO + "/master.m3u8\"}}";
            case MISSING_STREAM_VIDEO:
                return "{\"title\":\"Missing stream\"," + common + "\"tech\":[\"h6\"],\"h6\":\"" + base + "/media/" + id + "/master.m3u8\"}";
            default:
                return null;
        }
    }

    private static String mpd(boolean protectedContent) {
        String protection = protectedContent
                ? "<ContentProtection schemeIdUri=\"urn:mpeg:dash:mp4protection:2011\" value=\"cenc\"/>"
                + "<ContentProtection schemeIdUri=\"urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed\"><cenc:pssh>"
                + Base64.getEncoder().encodeToString(box("pssh", new byte[4], WIDEVINE, new byte[]{0, 0, 0, 4}, "demo".getBytes(StandardCharsets.US_ASCII)))
                + "</cenc:pssh></ContentProtection>"
                : "";
        return "<?xml version=\"1.0\"?>\n"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" xmlns:cenc=\"urn:mpeg:cenc:2013\" type=\"static\" mediaPresentationDuration=\"PT10S\" minBufferTime=\"PT2S\""
                + " profiles=\"urn:mpeg:dash:profile:isoff-live:2011\"><Period id=\"0\">"
                + "<AdaptationSet mimeType=\"video/mp4\" contentType=\"video\" segmentAlignment=\"true\">" + protection
                + "<SegmentTemplate timescale=\"1000\" duration=\"2000\" initialization=\"$RepresentationID$/init.mp4\" media=\"$RepresentationID$/seg-$Number$.m4s\" startNumber=\"1\"/>"
                + "<Representation id=\"v180\" bandwidth=\"300000\" codecs=\"avc1.42c01e\" width=\"320\" height=\"180\"/>"
                + "<Representation id=\"v360\" bandwidth=\"800000\" codecs=\"avc1.42c01f\" width=\"640\" height=\"360\"/>"
                + "</AdaptationSet></Period></MPD>\n";
    }

    /** Widevine's DRM system id. */
    private static final byte[] WIDEVINE = {(byte) 0xed, (byte) 0xef, (byte) 0x8b, (byte) 0xa9, 0x79, (byte) 0xd6, 0x4a, (byte) 0xce,
            (byte) 0xa3, (byte) 0xc8, 0x27, (byte) 0xdc, (byte) 0xd5, 0x1d, 0x21, (byte) 0xed};

    /**
     * A fragmented MP4 init segment: one 640x360 H.264 track (track 1, timescale 1000) and no
     * samples, whose sample entry carries an empty avcC (there is no decoder here to feed).
     */
    private static byte[] initSegment() {
        byte[] matrix = {0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x40, 0, 0, 0};
        byte[] timescale = {0, 0, 0x03, (byte) 0xe8};
        byte[] track = {0, 0, 0, 1};
        byte[] empty = new byte[8];
        byte[] entry = box("avc1", new byte[6], new byte[]{0, 1}, new byte[16], new byte[]{0x02, (byte) 0x80, 0x01, 0x68},
                new byte[]{0, 0x48, 0, 0, 0, 0x48, 0, 0, 0, 0, 0, 0, 0, 1}, new byte[32], new byte[]{0, 0x18, (byte) 0xff, (byte) 0xff},
                box("avcC", new byte[]{1, 0x42, (byte) 0xc0, 0x1e, (byte) 0xff, (byte) 0xe0, 0}));
        byte[] stbl = box("stbl", box("stsd", new byte[4], track, entry), box("stts", empty), box("stsc", empty), box("stsz", new byte[12]), box("stco", empty));
        byte[] mdia = box("mdia", box("mdhd", new byte[12], timescale, new byte[4], new byte[]{0x55, (byte) 0xc4, 0, 0}),
                box("hdlr", new byte[8], "vide".getBytes(StandardCharsets.US_ASCII), new byte[13]), box("minf", stbl));
        byte[] trak = box("trak", box("tkhd", new byte[]{0, 0, 0, 3}, new byte[8], track, new byte[24], matrix, new byte[]{0x02, (byte) 0x80, 0, 0, 0x01, 0x68, 0, 0}), mdia);
        byte[] mvhd = box("mvhd", new byte[12], timescale, new byte[4], new byte[]{0, 1, 0, 0, 1, 0}, new byte[10], matrix, new byte[24], new byte[]{0, 0, 0, 2});
        byte[] mvex = box("mvex", box("trex", new byte[4], track, track, new byte[12]));
        return concat(box("ftyp", "iso6".getBytes(StandardCharsets.US_ASCII), new byte[4], "iso6dash".getBytes(StandardCharsets.US_ASCII)),
                box("moov", mvhd, trak, mvex));
    }

    /** An ISO BMFF box: its size, its type, then the parts of its body. */
    private static byte[] box(String type, byte[]... parts) {
        byte[] body = concat(parts);
        byte[] size = java.nio.ByteBuffer.allocate(4).putInt(8 + body.length).array();
        return concat(size, type.getBytes(StandardCharsets.US_ASCII), body);
    }

    private static byte[] concat(byte[]... parts) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
