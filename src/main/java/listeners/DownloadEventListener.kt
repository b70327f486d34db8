package listeners

import app.download3.OfflineInfo
import player.PlayerHolder
import java.util.concurrent.CopyOnWriteArraySet

/** A download listener of the download cache: the players it serves and the status updates it gets. */
interface DownloadEventListener {
    val host: Host

    fun onStatusChanged(info: OfflineInfo)

    class Host {
        val holders = CopyOnWriteArraySet<PlayerHolder>()
    }
}
