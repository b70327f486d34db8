package app.player

import android.os.Bundle
import app.storage.SelectionCallback
import app.ui.OptionsSheet
import player.ui.PlayerUiFragment
import java.io.Serializable
import java.util.ArrayList

/**
 * Opens the option sheet of the player fragment (menu types: 1 speed, 2 chapters, 3 quality,
 * 4 settings, 6 captions) and hands the choice made in it to the fragment's TaggedHolder.
 */
class SessionListener(val host: PlayerUiFragment) : SelectionCallback {
    fun openMenu(type: Int, args: String, list: List<*>) {
        val sheet = OptionsSheet()
        sheet.arguments = Bundle().apply {
            putInt("view_type", type)
            putString("args", args)
            putSerializable("list", ArrayList(list) as Serializable)
        }
        sheet.listener = this
        sheet.show(host.childFragmentManager, "vdo_options_$type")
    }

    override fun onSelected(source: Any?, type: Int, position: Int?) {
        host.taggedHolder.onSelected(source, type, position)
    }
}
