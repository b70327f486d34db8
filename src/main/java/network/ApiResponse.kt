package network

/** The download options loaded for the track picker: the body (a model.OptionsPayload) and the video's duration in ms. */
class ApiResponse(@JvmField val body: Any?, @JvmField val durationMs: Long)
