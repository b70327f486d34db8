package com.ralronia.aegis.player.internal;

import playback.SessionManager;
import app.player2.StopCommandCallback;

import O4.l;

import Q7.O_2;
import Q7.Q_2;
import Q7.l0_2;

import S2.c_2;

import V2.j_2;

import Y2.H_2;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import app.media.D0_2;
import app.media.W0_2;
import app.media.X0_2;
import app.media.j0_2;
import app.media.k0_2;

import java.util.UUID;

public class VdoPlaybackService extends X0_2 implements j0_2 {
    public k0_2 sessionHolder;
    public SessionManager sessionManager;
    public String sessionId;

    public VdoPlaybackService() {
        this.sessionHolder = null;
    }

    /**
     * Both fields are set to null here, so a repeated call skips both releases.
     */
    public final void releaseSession() {
        SessionManager manager = this.sessionManager;
        if(manager != null) {
            manager.release(this.getBaseContext(), this.sessionId);
        }
        this.sessionManager = null;
        D0_2 session = this.sessionHolder;
        if(session != null) {
            try {
                // The entry is removed from D0_2.c while D0_2.b is held. Exceptions from this step
                // or from u() are swallowed, so the holder is still cleared.
                synchronized(D0_2.b) {
                    D0_2.c.remove(session.a.i);
                }
                session.a.u();
            }
            catch(Exception ignored) {
            }
            this.sessionHolder = null;
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        if(intent == null) {
            return null;
        }
        // Only the MediaLibraryService action gets binder d, which is read under lock a. Other
        // actions fall through to the superclass.
        if("androidx.media3.session.MediaLibraryService".equals(intent.getAction())) {
            synchronized(this.a) {
                W0_2 binder = this.d;
                c_2.l(binder);
                return binder;
            }
        }
        return super.onBind(intent);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // This id is random for each service instance, and releaseSession passes the same id back
        // to the manager.
        this.sessionId = UUID.randomUUID().toString();
        SessionManager manager = SessionManager.create(this.getBaseContext(), this.sessionId);
        this.sessionManager = manager;
        H_2 player = manager.pageState;
        StopCommandCallback stopCommandCallback = new StopCommandCallback(manager.player);
        player.getClass();
        Bundle extras = Bundle.EMPTY;
        O_2 defaultList = Q_2.b;
        l0_2 defaultEntries = l0_2.e;
        this.sessionHolder = new k0_2(this, player, defaultEntries, stopCommandCallback, extras, extras, new l(false, 19, new j_2(this)));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.releaseSession();
    }

    @Override
    public final void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);
        // The service stops and the session is released only for CONTINUE_PLAYBACK_ON_BACK_PRESS.
        // Any other behavior leaves both running after the task is removed.
        if(this.sessionManager.backPressBehavior.equals("CONTINUE_PLAYBACK_ON_BACK_PRESS")) {
            this.stopSelf();
            this.releaseSession();
        }
    }
}
