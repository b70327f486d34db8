package core;

import android.content.Context;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;

/**
 * Whether the device has a decoder for a video format.
 */
public final class FormatSupport {
    private FormatSupport() {
    }

    public static boolean isSupported(Context context, Format format) {
        if (format.sampleMimeType == null) {
            return false;
        }
        try {
            return !MediaCodecUtil.getDecoderInfos(format.sampleMimeType, false, false).isEmpty();
        } catch (MediaCodecUtil.DecoderQueryException e) {
            return false;
        }
    }
}
