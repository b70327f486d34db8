/*
 * Gathers player helpers that share no state. They cover picking the nearest float entry,
 * formatting times and estimated file sizes, mapping menu ids to localized titles and icons,
 * rebuilding init parameters from a media item's extras, reading HTTP bodies, checking decoder
 * support and finding the cross-platform bridge version. getMenuTitle routes through
 * getLocalizedString. getPlayerVersionInfo calls loadVersionInfo for React Native first and falls
 * back to Flutter.
 */
package app.vdo.player

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import app.i18n.LocalizedStrings
import app.playerui.VdoInitParams
import com.ralronia.aegis.R
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.InputStreamReader
import java.math.RoundingMode
import java.net.HttpURLConnection
import java.text.DecimalFormat

object PlayerUtils {

    /** Returns the index of the value closest to [target]. */
    fun nearestIndex(values: FloatArray, target: Float): Int {
        // Requires a non-empty array because values[0] seeds the search. The strict comparison
        // keeps the earlier index on ties: values 0.5, 1.0, 1.5 with target 1.25 give diffs 0.75,
        // 0.25, 0.25, so the result is 1.
        var bestIndex = 0
        var minDiff = Math.abs(values[0] - target)
        for (i in 1 until values.size) {
            val diff = Math.abs(values[i] - target)
            if (diff < minDiff) {
                bestIndex = i
                minDiff = diff
            }
        }
        return bestIndex
    }

    /** Reads the version constants of the given framework's bridge class by reflection. */
    fun loadVersionInfo(framework: CrossPlatformFramework): VersionInfo {
        // Class.forName and getField throw if the bridge class or either public static field is
        // absent, and getPlayerVersionInfo relies on that exception to move on.
        val clazz = Class.forName(framework.className)
        val nameField = clazz.getField("VDO_VERSION_NAME")
        val codeField = clazz.getField("VDO_VERSION_CODE")
        val name = nameField.get(null) as String
        val code = codeField.get(null) as Int
        return VersionInfo(framework, name, code, 12)
    }

    /**
     * Extracts VdoInitParams from the extras of the media item's metadata.
     *
     * Looks for a base64-encoded [VdoInitParams] parcel in the "vdoInitParams"
     * string extra. Returns null if the extra is absent.
     */
    fun extractVdoInitParams(mediaItem: MediaItem): VdoInitParams? {
        val encoded = mediaItem.mediaMetadata.extras?.getString("vdoInitParams")
            ?: return null

        // The Base64 text holds the raw bytes of a marshalled Parcel, which are loaded into a
        // fresh pooled parcel and read back.
        val data = android.util.Base64.decode(encoded, android.util.Base64.DEFAULT)
        return android.os.Parcel.obtain().let { parcel ->
            parcel.unmarshall(data, 0, data.size)
            // After unmarshall the read position sits at the end of the data, so it is rewound
            // before reading.
            parcel.setDataPosition(0)
            val result = parcel.readParcelable<VdoInitParams>(VdoInitParams::class.java.classLoader)
            // The parcel returns to the pool only after the value has been read out of it.
            parcel.recycle()
            result
        }
    }

    /**
     * Formats milliseconds into a time string of form [HH:]MM:SS
     */
    fun formatTime(milliSeconds: Int): String {
        // Integer division drops leftover milliseconds: 3725000 gives 3725 s, so h=1, m=2, s=5 and
        // the result is 01:02:05, while 65000 gives 01:05.
        var seconds = milliSeconds / 1000
        val h = seconds / 3600
        seconds -= h * 3600
        val m = seconds / 60
        seconds -= m * 60
        val hh = if (h > 0) (if (h < 10) "0" else "") + h + ":" else ""
        // A zero minute count still prints 00:, so the result always shows minutes and seconds.
        val mm = if (m > 0) (if (m < 10) "0" else "") + m + ":" else "00:"
        return hh + mm + (if (seconds < 10) "0" else "") + seconds
    }

    /**
     * Formats a bitrate and duration into a human-readable file size
     */
    @JvmStatic
    fun formatFileSize(bitrateBits: Int, durationSeconds: Long): String {
        // The duration is divided by 1000 first, with truncation, and then multiplied. For
        // example, 120000 at 8,000,000 bits gives 120 × 8,000,000 / 8 = 120,000,000 bytes, about
        // 114 MB.
        val bytes = durationSeconds / 1000 * bitrateBits / 8
        // A duration under 1000 or a zero bitrate yields zero bytes and the dash placeholder.
        if (bytes == 0L) return "-"
        val mb = bytes / (1024 * 1024f)
        return when {
            // Any size below one megabyte still displays as 1 MB.
            mb < 1.0f -> String.format("%1\$d MB", 1)
            mb < 1000 -> String.format("%1\$.0f MB", mb)
            else -> {
                // Ceiling rounding pushes any fraction up. For example, 1500 MB is 1.4648 GB and
                // prints 1.5 GB, and 1010 MB prints 1.0 GB.
                val gbFormat = DecimalFormat("0.0")
                gbFormat.roundingMode = RoundingMode.CEILING
                String.format("%1\$s GB", gbFormat.format(mb / 1024))
            }
        }
    }

    /**
     * Resolves the Android resource string first and hands it to LocalizedStrings.getString
     * together with the text id.
     */
    @JvmStatic
    fun getLocalizedString(resId: Int, context: Context, id: String): String {
        return LocalizedStrings.getInstance(context).getString(id, context.getString(resId))
    }

    /** Returns the localized menu item title for the given menu item ID. */
    fun getMenuTitle(context: Context, menuItem: String): String {
        val id: String
        // Each check calls contains on the fixed name, so menuItem matches whenever it is a
        // substring of that name, and branch order settles overlaps. For example, "caption" hits
        // captions before captionSearch, and "Offline" hits clearOfflineVideos before saveOffline.
        // Anything unmatched uses NOTHING.
        val title = when {
            "captions".contains(menuItem) -> { id = "CAPTIONS"; R.string.vdo_captions }
            "aboutPlayer".contains(menuItem) -> { id = "ABOUT_PLAYER"; R.string.vdo_about_player }
            "speed".contains(menuItem) -> { id = "SPEED"; R.string.vdo_video_speed }
            "quality".contains(menuItem) -> { id = "VIDEO_QUALITY"; R.string.vdo_video_quality }
            "chapters".contains(menuItem) -> { id = "CHAPTERS"; R.string.vdo_chapters }
            "clearOfflineVideos".contains(menuItem) -> { id = "CLEAR_OFFLINE_VIDEOS"; R.string.vdo_clear_offline_videos }
            "feedback".contains(menuItem) -> { id = "FEEDBACK"; R.string.vdo_feedback }
            "captionSearch".contains(menuItem) -> { id = "CAPTION_SEARCH"; R.string.vdo_caption_search }
            "saveOffline".contains(menuItem) -> { id = "SAVE_OFFLINE"; R.string.vdo_save_offline }
            else -> { id = "NOTHING"; R.string.vdo_nothing }
        }
        return getLocalizedString(title, context, id)
    }

    /** Reads the full response body, or the error body for non-2xx responses, from an [HttpURLConnection]. */
    fun readResponseBody(connection: HttpURLConnection): String {
        val response = StringBuilder()
        // A status counts as success when its decimal form starts with 2. Every other status is
        // read from errorStream.
        val inputStream = if (connection.responseCode.toString().startsWith("2")) {
            BufferedInputStream(connection.inputStream)
        } else {
            BufferedInputStream(connection.errorStream)
        }
        try {
            val reader = BufferedReader(InputStreamReader(inputStream))
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                // readLine strips line terminators, so the lines are joined with no separators.
                response.append(line)
            }
        } finally {
            // Closing the buffered wrapper in finally also closes the connection stream beneath
            // it, even when reading throws.
            inputStream.close()
        }
        return response.toString()
    }

    /**
     * Checks whether the device can decode the video format within [format].
     * Returns true if no decoder info is available or if the check fails.
     */
    fun canDecodeFormat(context: Context, format: Format): Boolean {
        try {
            // Lists decoders for the sample MIME type that support secure decoding, without
            // tunneling. A null MIME type makes the !! throw, and the catch below turns that into
            // true.
            val mediaCodecInfos = MediaCodecUtil.getDecoderInfos(format.sampleMimeType!!, true, false)
            if (mediaCodecInfos.isEmpty()) return true
            for (codecInfo in mediaCodecInfos) {
                if (codecInfo.isFormatSupported(context, format)) {
                    val width = format.width
                    val height = format.height
                    val frameRate = format.frameRate
                    var compatible = true
                    // Landscape and square sizes are checked against the codec's size and
                    // frame-rate limits. Portrait sizes are checked only against the display's
                    // pixel width and height.
                    if (width >= height &&
                        !codecInfo.isVideoSizeAndRateSupportedV21(width, height, frameRate.toDouble())
                    ) {
                        compatible = false
                    } else if (height > width) {
                        val windowManager =
                            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                        val displayMetrics = DisplayMetrics()
                        windowManager.defaultDisplay.getMetrics(displayMetrics)
                        if (displayMetrics.widthPixels < width ||
                            displayMetrics.heightPixels < height
                        ) {
                            compatible = false
                        }
                    }
                    // The first decoder that passes both checks settles the answer. The method
                    // returns false only after every listed decoder fails.
                    if (compatible) return true
                }
            }
            return false
        } catch (e: Exception) {
            return true
        }
    }

    /**
     * Returns a JSONObject containing the cross-platform framework name, SDK version
     * and versionCode.
     *
     * React Native takes priority over Flutter; returns null if
     * neither bridge is present.
     */
    fun getPlayerVersionInfo(): org.json.JSONObject? {
        // Any exception from the React Native lookup, such as a missing class, moves on to
        // Flutter. If that also throws, the result is null.
        val versionInfo = try {
            loadVersionInfo(CrossPlatformFramework.REACT_NATIVE)
        } catch (_: Exception) {
            try {
                loadVersionInfo(CrossPlatformFramework.FLUTTER)
            } catch (_: Exception) {
                null
            }
        }
        return versionInfo?.let {
            org.json.JSONObject()
                .put("name", (it.framework as CrossPlatformFramework).displayName)
                .put("version", it.versionName as String)
                .put("versionCode", it.versionCode)
        }
    }

    /** Returns the drawable resource ID for the given menu item ID, or 0. */
    fun getMenuIconRes(menuItem: String): Int {
        // Uses the same substring matching and branch order as getMenuTitle, so an id gets the
        // icon from the branch that supplies its title. Unmatched ids return 0, which Android
        // treats as no resource.
        return when {
            "captions".contains(menuItem) -> R.drawable.vdo_ic_outline_closed_caption_off_24
            "aboutPlayer".contains(menuItem) -> R.drawable.vdo_ic_about
            "speed".contains(menuItem) -> R.drawable.vdo_ic_video_speed
            "quality".contains(menuItem) -> R.drawable.vdo_ic_outline_high_quality_24
            "chapters".contains(menuItem) -> R.drawable.vdo_ic_chapters
            "clearOfflineVideos".contains(menuItem) -> R.drawable.vdo_ic_outline_delete_forever_24
            "feedback".contains(menuItem) -> R.drawable.vdo_ic_feedabck
            "captionSearch".contains(menuItem) -> R.drawable.vdo_ic_baseline_manage_search_24
            "saveOffline".contains(menuItem) -> R.drawable.vdo_ic_outline_save_offline_24
            else -> 0
        }
    }
}
