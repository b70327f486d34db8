package player.ui

// Out of the build (see build-excludes.txt): PlayerUiFragment's lines that wait for the cast player
// (app/cast/CastVdoPlayer, CastConnectView's cast setters) and fields of classes the tree lacks and
// nothing uses. Each block goes back to its place in PlayerUiFragment once CastVdoPlayer compiles.

// imports
import app.cast.CastVdoPlayer

import app.media.MultiTask

import app.common.CallbackHolder

// fields of classes the tree lacks, never used
    val fragmentHook = FragmentHook(this)

    val multiTask = MultiTask(24)

    val extraFragmentHook = FragmentHook(this)

    val callbackHolder = CallbackHolder(this, 27)

// the cast connect view's player listener and context (CastConnectView has neither setter yet)
    val castVideoListener = UiHelper(this, 22)

// release of the cast player (onStop, onPause): CastVdoPlayer's own teardown
                    val helper = createPlayer.uiHelper as UiHelper?
                    helper?.refresh()
                    createPlayer.listenerRef = WeakReference(null)
                    castPlayer!!.releasePlayer()

                val helper = createPlayer.uiHelper as UiHelper?
                helper?.refresh()
                createPlayer.listenerRef = WeakReference(null)
                castPlayer!!.releasePlayer()

// onResume: the cast player is made for the cast context and takes over a running session
        val castContext = castContextRef!!.get() as CastContext
        val player = CastVdoPlayer(castContext)
        castPlayer = player
        val listener = castListener
        val helper = player.uiHelper as UiHelper?
        helper?.refresh()
        // The listener is held weakly, and onPause/onStop set castListener to null. After a stop,
        // the cast player created here gets a null listener.
        player.listenerRef = WeakReference(listener)
        Preconditions.checkMainThread()
        val sessionManager = castContext.sessionManager
        // An existing cast session switches to the cast player only if it already has a remote
        // media client. Otherwise the local player is kept.
        if (sessionManager.getCurrentCastSession() != null) {
            val current = castPlayer!!
            val currentHelper = current.uiHelper as UiHelper?
            currentHelper?.refresh()
            this.switchPlayer(if (current.remoteMediaClient != null) castPlayer else localPlayer)
        } else {
            val params = initParams
            if (params != null) {
                castPlayer!!.loadIfConnected(params)
            }
        }


// onViewCreated
        castConnectView!!.setCastVideoPlayerListener(castVideoListener)

            castConnectView!!.setCastContext(castContext)

// switchPlayer: hands playback between the local and the cast player (VdoInitParams' cast-era constructor)
    fun switchPlayer(newPlayer: OnlinePlayer?) {
        // Players are compared by identity. Nothing happens unless initParams is set, and
        // switching to the player already in use does nothing.
        if (currentPlayer !== newPlayer && initParams != null) {
            if (currentPlayer != null) {
                wasPlaying = currentPlayer!!.isPlaying()
                var seekTime = currentPlayer!!.currentPosition()
                // A position of 0 falls back to the stored position for this video. Any failure to
                // read or parse it is ignored and playback starts at 0.
                if (seekTime == 0L) {
                    try {
                        seekTime = (PlaybackStore.getInstance(this.context).getSavedPosition(initParams!!.videoId).first as String).toInt().toLong()
                    } catch (t: Exception) {
                    }
                }

                val params = initParams!!
                HashMap<String, String>()
                val util = UiHelper.obtain(null)
                val languages = Arrays.copyOf(params.languages, params.languages.size)
                val position = seekTime.toInt()
                util?.refresh()
                val playing = wasPlaying
                util?.refresh()
                util?.refresh()
                // initParams is rebuilt with the outgoing player's position and playing state, so
                // the next player resumes where the last stopped. Every other field is copied
                // unchanged.
                initParams =
                    VdoInitParams(
                        params.token,
                        params.playbackData,
                        params.offlineKey,
                        params.isOffline,
                        params.videoId,
                        params.startTime,
                        params.endTime,
                        position,
                        params.loop,
                        playing,
                        params.muted,
                        params.showCaptions,
                        params.maxHeight,
                        languages,
                        params.secure,
                        params.castEnabled,
                        params.theme,
                        params.extras,
                        params.options,
                        params.watermark,
                        params.watermarkText,
                        params.customData,
                        params.sessionTag
                    )
            }

            // The outgoing side is stopped or paused before currentPlayer changes, so the local
            // and cast players never play at once.
            if (newPlayer == null) {
                currentPlayer?.stop()
            } else {
                if (newPlayer === castPlayer) {
                    localPlayer?.setPlayWhenReady(false)
                } else {
                    castPlayer?.stop()
                }
            }

            currentPlayer = newPlayer
            if (castPlayer != null) {
                val remoteMediaClient = castPlayer!!.remoteMediaClient as RemoteMediaClient?
                if (remoteMediaClient != null) {
                    if (remoteMediaClient.hasMediaSession()) {
                        // If the remote client has a session and its status pair is anything but
                        // (1, 1), media is loaded on the cast player only if connected. The method
                        // then returns without seeking or loading below.
                        if (remoteMediaClient.mediaStatus!!.playerState != 1 || remoteMediaClient.mediaStatus!!.idleReason != 1) {
                            if (initParams != null) {
                                castPlayer!!.loadIfConnected(initParams!!)
                            }
                            return
                        }
                    }
                }
            }

            if (newPlayer != null && initParams != null) {
                if (newPlayer === castPlayer) {
                    // If the cast player is not connected yet, a plain load is used instead.
                    if (!castPlayer!!.loadIfConnected(initParams!!)) {
                        castPlayer!!.load(initParams!!)
                    }
                } else {
                    newPlayer.seekTo(initParams!!.startPosition)
                    newPlayer.setPlayWhenReady(initParams!!.autoPlay)
                }
            }
        }
    }


// PlayerEventHandler.onLoaded, kind 1: the stored token (tokens.TokenStore is not in the tree) and
// the cast hand-over (CastVdoPlayer.loadMedia, the cast view's update)
                    // With no media id the stored token is left as it was, not cleared.
                    if (mediaId != null) {
                        (target as PlayerUiFragment).storedToken = TokenStore.getInstance().get(mediaId, params.viewerId)
                    }
                    val weakReference = (target as PlayerUiFragment).castContextRef
                    // Casting takes over only while the weakly held context is alive and has a
                    // current cast session. activePlayer then becomes castPlayer, and the media is loaded
                    // there.
                    if (weakReference != null && weakReference.get() != null) {
                        if ((weakReference.get() as CastContext).sessionManager.currentCastSession != null) {
                            (target as PlayerUiFragment).loadingController.setLoading(false)
                            val castFragment: PlayerUiFragment = target as PlayerUiFragment
                            if (castFragment.castPlayer != null) {
                                castFragment.castUiController.update(true, castFragment.playbackInfo, (target as PlayerUiFragment).castPlayer!!.lifecycleOwner as MutableLiveData<*>?)
                                val castTarget: PlayerUiFragment = target as PlayerUiFragment
                                val cast = castTarget.castPlayer
                                castTarget.activePlayer = cast
                                cast!!.loadMedia(params)
                            }
                        }
                    }

import tokens.TokenStore
