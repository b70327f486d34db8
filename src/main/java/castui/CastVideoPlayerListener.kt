package castui

/** Told of the cast view's buttons: play this video on the cast device, or end the cast session. */
interface CastVideoPlayerListener {
    fun onPlayOnCast()

    fun onDisconnect()
}
