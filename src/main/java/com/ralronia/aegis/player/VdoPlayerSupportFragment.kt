package com.ralronia.aegis.player

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.download3.ThreadGuard
import app.playerui.PlayerEventHandler
import app.playerui.PlayerListenerHolder
import model.PlayerStateHolder
import playerui.CallbackSource
import playerui.VdoPlayerView
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The SDK's player fragment: it hosts a VdoPlayerView. initializePlayer() initializes the view;
 * once the view's player can take a load, the fragment listens to it (PlayerEventHandler kind 0),
 * then tells its video-info listeners (the player UI fragment) and its init listeners (the app,
 * which loads a video).
 */
open class VdoPlayerSupportFragment : androidx.fragment.app.Fragment() {
    @JvmField
    val uiHelper: ThreadGuard = ThreadGuard()
    @JvmField
    val videoInfoListeners = CopyOnWriteArraySet<PlayerListenerHolder>()
    @JvmField
    val initListeners = CopyOnWriteArraySet<CallbackSource>()
    @JvmField
    var initRequested = false
    @JvmField
    val handler = Handler(Looper.getMainLooper())
    /** Retries an initialization requested before the fragment had its activity and view. */
    @JvmField
    val initRunnable = Runnable { if (activity != null && view != null) initializePlayer() }
    @JvmField
    var resizeMode = 0
    lateinit var playerView: VdoPlayerView
    val eventHandler = PlayerEventHandler(this, 0)

    /** The view's ready callback: hands the player on to every listener; init listeners once. */
    val readyCallback = CallbackSource { player, autoPlay ->
        player!!.addListener(eventHandler)
        for (listener in videoInfoListeners) {
            listener.onPlayerReady(player)
        }
        for (listener in initListeners) {
            listener.onPlayerReady(player, autoPlay)
        }
        initListeners.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        playerView = VdoPlayerView(requireActivity())
        playerView.setResizeMode(resizeMode)
        return playerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (initRequested) {
            initializePlayer()
        }
    }

    fun initializePlayer() {
        uiHelper.check()
        initRequested = false
        handler.removeCallbacks(initRunnable)
        playerView.initialize(readyCallback)
    }

    override fun onDestroyView() {
        handler.removeCallbacks(initRunnable)
        playerView.release()
        super.onDestroyView()
    }

    companion object {
        /** Applies a video's player options to the view (it keeps or hides the poster by them). */
        @JvmStatic
        fun applyPlayerOption(fragment: VdoPlayerSupportFragment, option: PlayerStateHolder) {
            fragment.playerView.playerState = option
        }
    }
}
