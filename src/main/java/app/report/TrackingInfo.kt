package app.report

import org.json.JSONObject

/** Identifies the playback a report is about; its string form is JSON. */
data class TrackingInfo(val otp: String, val playbackInfo: String) {
    override fun toString(): String = JSONObject().put("otp", otp).put("playbackInfo", playbackInfo).toString()
}
