/*
 * Packs many small deferred tasks into one Runnable, so they can be posted to handlers and
 * executors as ordinary runnables. An integer kind picks the branch in run, and target and
 * argument are cast to whatever types that branch expects. A mismatched pairing therefore fails
 * with ClassCastException only when the task runs, not when it is built. Branches cover
 * controller-callback registration, session player setup, future completion and cancellation,
 * provider injection, fragment listener broadcasts, thread setup and buffer notifications. Each
 * branch returns after its work, and any kind outside 0 to 28 falls to the buffer-notification
 * default.
 */
package app.media;

import android.app.job.JobParameters;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.session.MediaController;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.StrictMode;
import android.util.Log;

import app.playback.BitmapLoader;
import app.buffer.BufferListener;
import app.buffer.BufferNotifier;
import app.buffer.BufferOwner;
import app.buffer.MediaBuffer;
import app.common.MediaLog;
import app.compat.CallbackStub;
import app.compat.ControllerBinding;
import app.compat.ControllerInterface;
import app.compat.ControllerStub;
import app.compat.ServiceComponent;
import app.compat.SessionCompat;
import app.components.LazyProvider;
import app.components.ProviderSet;
import app.concurrent.CancellableFuture;
import app.concurrent.CancelledValue;
import app.concurrent.PendingFuture;
import app.errors.PlayerError;
import app.executors.ResultFuture;
import app.executors.ThreadConfig;
import app.hls.MediaSource;
import app.holder.ValueHolder;
import app.inject.ProviderCallback;
import app.inject.ProviderValue;
import app.playerui.OnlinePlayer;
import app.listeners.PlayerCallback;
import app.locks.ReleasableLock;
import app.messaging.PopupController;
import app.messaging.TaskWorker;
import app.playlist.LoadRequest;
import app.playlist.LoaderHolder;
import app.playlist.PlaylistLoader;
import app.firebase.installation.SettingsStore;
import app.support.CallbackRegistration;
import app.support.ControllerMap;
import app.tasks.ResultFutureHolder;
import app.text.CharTable;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.ralronia.aegis.player.VdoPlayerFragment;
import com.ralronia.aegis.player.VdoPlayerSupportFragment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.android.HandlerContext;

public final class SessionTaskRunnable implements Runnable {
    /**
     * Values 0 to 28 each have their own branch in run, and any other value runs the default
     * branch.
     */
    public final int kind;
    /**
     * Receiver of the task, and its runtime type depends entirely on kind.
     */
    public final Object target;
    /**
     * Second operand, cast to the type that the chosen branch expects.
     */
    public final Object argument;

    /**
     * Fixes kind to 4, so run just executes the wrapped runnable, and the controller info is
     * accepted but not kept.
     */
    public SessionTaskRunnable(MediaSessionImpl session, ControllerInfo info, Runnable runnable) {
        this.kind = 4;
        this.target = session;
        this.argument = runnable;
    }

    public SessionTaskRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int k = this.kind;
        switch (k) {
            case 0: {
                // The new registration is stored on the record before the callback is checked, so
                // it stays in place even when the callback is null or already registered.
                ControllerRecord controllerRecord = (ControllerRecord) this.target;
                ControllerStub stub = (ControllerStub) this.argument;
                CallbackRegistration registration = new CallbackRegistration(controllerRecord.context, stub);
                controllerRecord.registration = registration;
                CallbackRecord callback = controllerRecord.callback;
                Handler handler = controllerRecord.service.handler;
                // A null callback throws, and a callback already in the set is only logged,
                // because Set.add returns false for duplicates.
                if (callback == null) {
                    throw new IllegalArgumentException("callback must not be null");
                } else if (!((Set) registration.callbacks).add(callback)) {
                    Log.w("MediaControllerCompat", "the callback has already been registered");
                } else {
                    // The no-argument Handler binds to the looper of the calling thread, so this
                    // fallback needs a looper on the thread that runs the task.
                    if (handler == null) {
                        handler = new Handler();
                    }
                    callback.setHandler(handler);
                    ControllerBinding mediaControllerCompat = (ControllerBinding) registration.binding;
                    MediaController mediaController = mediaControllerCompat.controller;
                    android.support.v4.media.session.e_2 mediaControllerCallback = callback.frameworkCallback;
                    // The callback is registered with the framework controller first, and only
                    // then is it attached to a remote session or queued.
                    mediaController.registerCallback(mediaControllerCallback, handler);
                    // Holding the lock makes the session check and the update of the stub map or
                    // pending list one step with respect to other code that takes the same lock.
                    synchronized (mediaControllerCompat.lock) {
                        ControllerInterface iMediaSession = mediaControllerCompat.sessionHolder.getSession();
                        if (iMediaSession != null) {
                            CallbackStub iMediaControllerCallback = new CallbackStub(callback);
                            mediaControllerCompat.stubs.put(callback, iMediaControllerCallback);
                            callback.remoteStub = iMediaControllerCallback;
                            try {
                                iMediaSession.registerCallbackStub(iMediaControllerCallback);
                                // Event 13 is posted only after the remote registration call
                                // returns without a RemoteException.
                                callback.postEvent(13, null, null);
                            } catch (RemoteException e) {
                                Log.e("MediaControllerCompat", "Dead object in registerCallback.", e);
                            }
                        } else {
                            // With no remote session yet, the callback keeps no remote stub and
                            // waits in the pending list.
                            callback.remoteStub = null;
                            mediaControllerCompat.pendingCallbacks.add(callback);
                        }
                    }
                }
                return;
            }
            case 1: {
                PendingRequest pendingRequest = (PendingRequest) this.target;
                // Once the request is marked released, the listener is not told about the state
                // change.
                if (!pendingRequest.released) {
                    ((PendingRequestListener) this.argument).onStateChanged(pendingRequest);
                }
                return;
            }
            case 2: {
                PendingFuture pendingFuture = (PendingFuture) this.target;
                List futures = (List) this.argument;
                // Cancellation spreads only when the pending future ended with a CancelledValue,
                // and each non-null future is cancelled with false, so running work is not
                // interrupted.
                if (pendingFuture.value instanceof CancelledValue) {
                    for (int i = 0; i < futures.size(); i++) {
                        if (futures.get(i) != null) {
                            ((CancellableFuture) futures.get(i)).cancel(false);
                        }
                    }
                }
                return;
            }
            case 3: {
                // Completes the future with the session's active flag as read on the thread that
                // runs this task.
                Boolean r = ((MediaSessionImpl) this.target).isActive();
                ((PendingFuture) this.argument).complete(r);
                return;
            }
            case 4: {
                ((Runnable) this.argument).run();
                return;
            }
            case 5: {
                MediaSessionImpl mediaSessionImpl = (MediaSessionImpl) this.target;
                SessionRuntime runtime = mediaSessionImpl.runtime;
                ControllerSession controllerSession = (ControllerSession) this.argument;
                // The player is stored and a fresh listener is attached before the legacy stub and
                // the compat session are told about it.
                mediaSessionImpl.player = controllerSession;
                SessionListener sessionListener = new SessionListener(mediaSessionImpl, controllerSession);
                controllerSession.addListener(sessionListener);
                mediaSessionImpl.listener = sessionListener;
                // A RemoteException from the legacy stub is only logged, and setup goes on to
                // activate the session and take the snapshot.
                try {
                    runtime.legacyStub.onPlayerChanged(0, controllerSession);
                } catch (RemoteException e2) {
                    MediaLog.logError("MediaSessionImpl", "Exception in using media1 API", e2);
                }
                SessionCompat sessionCompat = runtime.sessionCompat;
                sessionCompat.impl.session.setActive(true);
                Iterator it = sessionCompat.listeners.iterator();
                if (it.hasNext()) {
                    com.google.android.gms.internal.mlkit_common.a_2.t(it.next());
                    throw null;
                }
                // The info snapshot and the state are taken last, after the listener is attached
                // and the session is active.
                mediaSessionImpl.playerInfo = controllerSession.snapshotInfo();
                mediaSessionImpl.applyState(controllerSession.getState());
                return;
            }
            case 6: {
                SessionResult t;
                Future pendingFuture = (CancellableFuture) this.target;
                // get blocks until the custom command's future completes, so this branch must not
                // run on a thread that the future itself depends on.
                try {
                    t = (SessionResult) pendingFuture.get();
                    MediaLog.checkNotNull(t, "SessionResult must not be null");
                } catch (CancellationException e3) {
                    MediaLog.logWarning("MediaSessionLegacyStub", "Custom command cancelled", e3);
                    t = new SessionResult(1);
                } catch (ExecutionException | InterruptedException e4) {
                    MediaLog.logWarning("MediaSessionLegacyStub", "Custom command failed", e4);
                    t = new SessionResult(-1);
                }
                ((ResultReceiver) this.argument).send(t.resultCode, t.extras);
                return;
            }
            case 7: {
                MediaSessionImpl mediaSessionImpl3 = (MediaSessionImpl) this.target;
                ControllerInfo controllerInfo2 = mediaSessionImpl3.getCurrentController();
                Intent intent = (Intent) this.argument;
                // With no current controller, a ControllerInfo is built from the intent's
                // component package, or from the fixed service name when the intent has no
                // component, with -1 for both ids.
                if (controllerInfo2 == null) {
                    ComponentName componentName = intent.getComponent();
                    String packageName = componentName != null ? componentName.getPackageName() : "androidx.media3.session.MediaSessionService";
                    controllerInfo2 = new ControllerInfo(new ServiceComponent(packageName, -1, -1), 1004001300, 6, false, null, Bundle.EMPTY);
                }
                boolean onMediaButtonEvent = mediaSessionImpl3.handleMediaButtonIntent(controllerInfo2, intent);
                // An intent that the session does not handle is only logged, and nothing else is
                // done.
                if (!onMediaButtonEvent) {
                    MediaLog.logMessage("MSessionService", "Ignored unrecognized media button intent.");
                }
                return;
            }
            case 8: {
                HashMap pendingFutures = ((PlaybackService) this.target).pendingFutures;
                ControllerEntry entry = (ControllerEntry) this.argument;
                // The entry's pending future is removed from the map and cancelled only if one was
                // there. The owner's session future is cleared in every case.
                CancellableFuture mediaItemsFuture = (CancellableFuture) pendingFutures.remove(entry);
                if (mediaItemsFuture != null) {
                    SessionUtil.cancel(mediaItemsFuture);
                }
                entry.owner.sessionFuture = null;
                return;
            }
            case 9: {
                SessionImpl mediaSession = (SessionImpl) this.target;
                IBinder controller = ((ControllerBinder) this.argument).asBinder();
                ControllerMap controllerCb = mediaSession.controllers;
                ControllerInfo controllerInfo3 = controllerCb.getController(controller);
                // The controller is looked up by binder, and a binder with no registered
                // controller is ignored.
                if (controllerInfo3 != null) {
                    controllerCb.removeController(controllerInfo3);
                }
                return;
            }
            case 10: {
                ((SessionImpl) this.target).controllers.onDisconnected((ControllerInfo) this.argument);
                return;
            }
            case 11: {
                LazyProvider lazy = (LazyProvider) this.target;
                ProviderValue injectables = (ProviderValue) this.argument;
                // A second call fails here, because the first call replaces the not-provided
                // marker.
                if (lazy.provider != LazyProvider.NOT_PROVIDED) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                ProviderCallback providerCallback;
                // The callback is read and cleared, and the provider is set, under the lock, but
                // the callback runs only after the lock is released.
                synchronized (lazy) {
                    providerCallback = lazy.callback;
                    lazy.callback = null;
                    lazy.provider = injectables;
                }
                providerCallback.onProvided(injectables);
                return;
            }
            case 12: {
                ProviderSet set = (ProviderSet) this.target;
                ProviderValue lazy2 = (ProviderValue) this.argument;
                Object value = lazy2;
                synchronized (set) {
                    Set set2;
                    // Until the values set exists, the provider itself is queued in the pending
                    // set, and after that its resolved value is added. For example, before values
                    // is built the set gains the ProviderValue, and afterwards it gains
                    // lazy2.get().
                    if (set.values == null) {
                        set2 = set.pendingProviders;
                    } else {
                        set2 = set.values;
                        value = lazy2.get();
                    }
                    set2.add(value);
                }
                return;
            }
            case 13: {
                VdoPlayerFragment fragment = (VdoPlayerFragment) ((PlayerCallback) this.target).owner;
                if (fragment.a.b()) {
                    // only reads the shared table; no callback is made in this state
                    char[] table = CharTable.CHARS;
                } else {
                    // Otherwise each listener gets onReady with the player argument and false.
                    // Iterating a CopyOnWriteArraySet works on a snapshot, so listeners added or
                    // removed during the loop do not disturb it.
                    for (PlayerCallback listener : (CopyOnWriteArraySet<PlayerCallback>) fragment.c) {
                        listener.onReady((OnlinePlayer) this.argument, false);
                    }
                }
                return;
            }
            case 14: {
                VdoPlayerFragment fragment2 = (VdoPlayerFragment) ((PlayerCallback) this.target).owner;
                for (PlayerCallback listener : (CopyOnWriteArraySet<PlayerCallback>) fragment2.c) {
                    listener.onError((PlayerError) this.argument);
                }
                // Each listener is told about the error once, and then the set is emptied, so
                // later errors reach none of them.
                fragment2.c.clear();
                return;
            }
            case 15: {
                VdoPlayerSupportFragment fragment3 = (VdoPlayerSupportFragment) ((PlayerCallback) this.target).owner;
                for (PlayerCallback listener : (CopyOnWriteArraySet<PlayerCallback>) fragment3.b1) {
                    listener.onError((PlayerError) this.argument);
                }
                // Same broadcast-then-clear rule as the fragment branch above, applied to the
                // support fragment's listener set.
                fragment3.b1.clear();
                return;
            }
            case 16: {
                ValueHolder holder = ((LoaderHolder) this.target).holder;
                Uri uri = ((LoadRequest) this.argument).uri;
                ((MediaSource) ((PlaylistLoader) holder.value).tracker.bundles.get(uri)).setReady(true);
                return;
            }
            case 17: {
                ThreadConfig threadConfig = (ThreadConfig) this.target;
                // setThreadPriority and setThreadPolicy act on the current thread and stay in
                // effect after the runnable returns.
                android.os.Process.setThreadPriority(threadConfig.priority);
                StrictMode.ThreadPolicy threadPolicy = threadConfig.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                Runnable runnable = (Runnable) this.argument;
                runnable.run();
                return;
            }
            case 18: {
                Callable callable = (Callable) this.target;
                ResultFutureHolder workerThread = (ResultFutureHolder) this.argument;
                // Any Exception from the callable becomes the future's failure, but an Error is
                // not caught and escapes run.
                try {
                    Object result = callable.call();
                    ((ResultFuture) workerThread.future).setResult(result);
                } catch (Exception e) {
                    ((ResultFuture) workerThread.future).setFailure(e);
                }
                return;
            }
            case 19: {
                BitmapLoader.onBitmapLoaded((BitmapLoader) this.target, (Bitmap) this.argument);
                return;
            }
            case 20: {
                MediaSource mediaSource = (MediaSource) this.target;
                Uri url = (Uri) this.argument;
                // The pending flag is cleared before load is called for the given URI.
                mediaSource.pendingLoad = false;
                mediaSource.load(url);
                return;
            }
            case 21: {
                int serviceValue = JobInfoSchedulerService.a;
                ((JobInfoSchedulerService) this.target).jobFinished((JobParameters) this.argument, false);
                return;
            }
            case 22: {
                Runnable runnable = (Runnable) this.argument;
                ReleasableLock cleanupLock = (ReleasableLock) this.target;
                // The lock is released in finally, so it is freed even when the runnable throws,
                // and the exception still propagates.
                try {
                    runnable.run();
                } finally {
                    cleanupLock.release();
                }
                return;
            }
            case 23: {
                SettingsStore settingsDataStore = (SettingsStore) this.target;
                // The argument is the key, and it is always stored with Boolean.FALSE.
                settingsDataStore.set((String)this.argument, Boolean.FALSE);
                return;
            }
            case 24: {
                PopupController overlayPopupManager = (PopupController) this.target;
                overlayPopupManager.handle((Intent)this.argument);
                return;
            }
            case 25: {
                TaskCompletionSource completionSource = (TaskCompletionSource) this.argument;
                TaskWorker taskProgressWorker = (TaskWorker) this.target;
                try {
                    // The worker's result or its exception completes the task source, so waiters
                    // on its Task see one outcome.
                    completionSource.setResult(taskProgressWorker.call());
                } catch (Exception e2) {
                    completionSource.setException(e2);
                }
                return;
            }
            case 26: {
                HandlerContext.j((CancellableContinuation) this.target, (HandlerContext) this.argument);
                return;
            }
            case 27: {
                MediaBuffer listenerCallback = (MediaBuffer) this.target;
                BufferListener listener = (BufferListener) this.argument;
                // The buffer given as target is passed to the listener given as argument.
                listener.onBufferReady(listenerCallback);
                return;
            }
            case 28: {
                // Here the listener comes from the buffer itself rather than from the argument,
                // and the argument is the IOException to report.
                BufferListener container2 = ((MediaBuffer) this.target).listener;
                IOException error = (IOException) this.argument;
                container2.onBufferError(error);
                return;
            }
            default: {
                // Reached for any kind outside 0 to 28, this branch notifies with the owner's
                // source item list.
                BufferOwner bufferOwner = (BufferOwner) this.target;
                BufferNotifier notifier = (BufferNotifier) this.argument;
                List videoPlayers = bufferOwner.source.items;
                BufferNotifier.notify(notifier, videoPlayers);
                return;
            }
        }
    }
}
