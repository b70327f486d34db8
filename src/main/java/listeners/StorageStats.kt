package listeners

import android.view.View
import com.ralronia.aegis.R
import com.ralronia.aegis.cast.internal.CastConnectView

/** Click listener of the cast view (kind 1): its play-on-cast and disconnect buttons go to its listener. */
class StorageStats(val view: CastConnectView, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (v.id) {
            R.id.playOnCast -> view.castVideoPlayerListener?.onPlayOnCast()
            R.id.btn_disconnect -> view.castVideoPlayerListener?.onDisconnect()
        }
    }
}
