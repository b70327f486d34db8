/*
 * Player view that inflates vdo_scrubbing_player_view into itself and attaches a
 * ScrubSurfaceListener to its texture_view; this class never assigns its public player and surface
 * fields.
 */
package com.ralronia.aegis.player;

import playback.BasePlayerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

import com.ralronia.aegis.R;

public class VdoTexturePlayerView extends BasePlayerView {
    public ExoPlayer playbackController;
    public Surface surface;

    public VdoTexturePlayerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        // Inflation must come first, since texture_view is only findable once the layout is
        // attached.
        View.inflate(context, R.layout.vdo_scrubbing_player_view, this);
        ((TextureView)this.findViewById(R.id.texture_view)).setSurfaceTextureListener(new ScrubSurfaceListener(this, 1));
    }
}
