/*
 * Media3 library service that owns one MediaLibrarySession at a time. onCreate makes a random
 * session id, creates a SessionManager for it and builds the session around that manager's
 * ExoPlayer; onGetSession hands that session to every controller. releaseSession tears down the
 * manager and then the session, and runs on destroy and on task removal when the back-press
 * behavior matches.
 */
package com.ralronia.aegis.player.internal;

import playback.SessionManager;
import app.player2.StopCommandCallback;

import androidx.media3.datasource.DataSourceBitmapLoader;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.session.CacheBitmapLoader;
import androidx.media3.session.MediaLibraryService;
import androidx.media3.session.MediaSession;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.UUID;

public class VdoPlaybackService extends MediaLibraryService implements MediaLibraryService.MediaLibrarySession.Callback {
    public MediaLibraryService.MediaLibrarySession sessionHolder;
    public SessionManager sessionManager;
    public String sessionId;

    public VdoPlaybackService() {
        this.sessionHolder = null;
    }

    /**
     * Calling this again does nothing, since both fields are null after the first call.
     */
    public final void releaseSession() {
        SessionManager manager = this.sessionManager;
        if(manager != null) {
            manager.release(this.getBaseContext(), this.sessionId);
        }
        this.sessionManager = null;
        MediaSession session = this.sessionHolder;
        if(session != null) {
            try {
                // Exceptions from the release are swallowed, so the holder is still cleared.
                session.release();
            }
            catch(Exception ignored) {
            }
            this.sessionHolder = null;
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // A null intent gets no binder instead of reaching the superclass.
        if(intent == null) {
            return null;
        }
        // The superclass answers the MediaLibraryService and MediaSessionService actions with the
        // session binder.
        return super.onBind(intent);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        this.sessionId = UUID.randomUUID().toString();
        SessionManager manager = SessionManager.create(this.getBaseContext(), this.sessionId);
        this.sessionManager = manager;
        ExoPlayer player = manager.pageState;
        StopCommandCallback stopCommandCallback = new StopCommandCallback(manager.player);
        // getClass() throws a NullPointerException here when pageState is null, before the builder
        // receives it.
        player.getClass();
        Bundle extras = Bundle.EMPTY;
        // The bitmap loader wraps a DataSourceBitmapLoader in a CacheBitmapLoader.
        this.sessionHolder = new MediaLibraryService.MediaLibrarySession.Builder(this, player, stopCommandCallback)
                .setSessionExtras(extras)
                .setBitmapLoader(new CacheBitmapLoader(new DataSourceBitmapLoader(this)))
                .build();
    }

    @Override
    public final MediaLibraryService.MediaLibrarySession onGetSession(MediaSession.ControllerInfo controllerInfo) {
        return this.sessionHolder;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.releaseSession();
    }

    @Override
    public final void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);
        // Only the CONTINUE_PLAYBACK_ON_BACK_PRESS behavior stops the service and releases the
        // session when the task is removed; any other value keeps it running.
        if(this.sessionManager.backPressBehavior.equals("CONTINUE_PLAYBACK_ON_BACK_PRESS")) {
            this.stopSelf();
            this.releaseSession();
        }
    }
}
