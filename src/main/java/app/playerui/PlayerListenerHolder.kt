package app.playerui

import player.ui.PlayerUiFragment

/**
 * The player fragment's listener on its player fragment: when the player is ready it becomes the
 * fragment's local and current player, the control bar drives it and the fragment hears its
 * events.
 */
class PlayerListenerHolder(@JvmField val fragment: PlayerUiFragment, val kind: Int) {
    val _playerControlView: PlayerUiFragment get() = fragment

    fun onPlayerReady(player: OnlinePlayer) {
        fragment.localPlayer = player
        if (fragment.currentPlayer == null) fragment.currentPlayer = player
        fragment.playerControlView?.setPlayer(player)
        player.addListener(fragment.playerCallback)
    }
}
