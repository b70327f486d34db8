package app.click

import android.view.View
import player.ui.PlayerUiFragment

/** The save-offline button (kind 11): the same as the settings menu's "saveOffline" entry. */
class ClickHandler(val fragment: PlayerUiFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.taggedHolder.onSelected("saveOffline", 0, 4)
    }
}
