package player

/** A player showing [mediaId], told when that media's download fails. */
class PlayerHolder(val mediaId: String?, val player: Player) {
    fun interface Player {
        fun notifyDownloadFailed()
    }
}
