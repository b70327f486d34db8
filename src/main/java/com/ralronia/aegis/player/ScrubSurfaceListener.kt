package com.ralronia.aegis.player

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView

/**
 * Hands the texture's surface to the scrub-preview player of a VdoTexturePlayerView, and takes it
 * back when the texture goes away.
 */
class ScrubSurfaceListener(val view: VdoTexturePlayerView, val kind: Int) : TextureView.SurfaceTextureListener {
    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        val surface = Surface(texture)
        view.surface = surface
        view.playbackController?.setVideoSurface(surface)
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        view.playbackController?.clearVideoSurface()
        view.surface?.release()
        view.surface = null
        return true
    }

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
}
