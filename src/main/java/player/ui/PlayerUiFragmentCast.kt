package player.ui

// Out of the build (see build-excludes.txt): PlayerUiFragment's and PlayerEventHandler's lines
// that name classes the tree lacks (app.media.MultiTask, FragmentHook, app.common.CallbackHolder,
// tokens.TokenStore) and that nothing else uses. The cast lines stand in PlayerUiFragment again.

// imports
import app.media.MultiTask

import app.common.CallbackHolder

// fields of classes the tree lacks, never used
    val fragmentHook = FragmentHook(this)

    val multiTask = MultiTask(24)

    val extraFragmentHook = FragmentHook(this)

    val callbackHolder = CallbackHolder(this, 27)

// PlayerEventHandler.onLoaded, kind 1: the stored token (tokens.TokenStore is not in the tree)
                    // With no media id the stored token is left as it was, not cleared.
                    if (mediaId != null) {
                        (target as PlayerUiFragment).storedToken = TokenStore.getInstance().get(mediaId, params.viewerId)
                    }

import tokens.TokenStore
