/*
 * Holds one shared instance and the string resource ids of the report reasons, with the catch-all
 * reason last.
 */
package app.storage;

import com.ralronia.aegis.R;

public final class ReportOptions {

    public static final ReportOptions INSTANCE = new ReportOptions();
    public static final Integer[] reasonIds = new Integer[]{R.string.vdo_report_does_not_start_playing,
            R.string.vdo_report_got_an_error_message, R.string.vdo_report_video_frame_dropping,
            R.string.vdo_report_audio_quality_poor, R.string.vdo_report_audio_video_out_of_sync,
            R.string.vdo_report_other};
}
