/*
 * One class that holds many small behaviours, each picked by the integer kind given at
 * construction, so a single instance can serve as a session command, cursor or database mapper,
 * list action, Firebase component factory or failure handler. Each interface method switches on
 * kind, and kinds that a method does not list fall to its default branch. Other classes create it
 * with fixed kinds: RunnableTask, for example, wraps MultiTask(3), (9), (4) and (0) as controller
 * commands. Apart from the static bitmap helper, the only state is the immutable kind.
 */
package app.media;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.concurrent.ExecutorsRegistrar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public final class MultiTask implements utils.Acceptor, Mapper, ListResultAction, components.RegistrarProcessor, events.EventSink, base.Transform, components.ComponentCreator, OnFailureListener, functional.Operator, db.CursorMapper, Continuation {
    // Selects which behaviour each method performs.
    public final int kind;

    /**
     * The kind is fixed for the life of the instance, so one object always takes the same branch
     * in every method.
     */
    public MultiTask(int i) {
        this.kind = i;
    }

    /**
     * Wraps decoding failures in one exception type: a MalformedDataException gets a message
     * holding both the array length and the requested length, and an IOException is wrapped as it
     * is.
     */
    public static Bitmap decodeBitmap(byte[] data, int i) throws image.ImageDecodeException {
        try {
            return bitmap.CloseableUtils.decodeBitmap(data, i, null);
        } catch (media.MalformedDataException e) {
            throw new image.ImageDecodeException("Could not decode image data with BitmapFactory. (data.length = " + data.length + ", input length = " + i + ")", e);
        } catch (IOException e) {
            throw new image.ImageDecodeException(e);
        }
    }

    /**
     * Both branches return the registrar's component list, so the kind has no effect on the
     * result.
     */
    @Override
    public List collectComponents(ComponentRegistrar componentRegistrar) {
        switch (this.kind) {
            case 27:
                return componentRegistrar.getComponents();
            default:
                return componentRegistrar.getComponents();
        }
    }

    @Override
    public void accept(Object obj) {
        ControllerSession controllerSession = (ControllerSession) obj;
        // Maps kinds to commands: 0 previous, 1 prepare, 3 seek forward, 4 next, 7 default
        // position, 9 stop, 10 pause, 11 next item. Any other kind, including unlisted ones such
        // as 2 or 5, seeks to the previous media item.
        switch (this.kind) {
            case 0:
                controllerSession.seekToPrevious();
                return;
            case 1:
                controllerSession.prepare();
                return;
            case 3:
                controllerSession.seekForward();
                return;
            case 4:
                controllerSession.seekToNext();
                return;
            case 7:
                controllerSession.seekToDefaultPosition();
                return;
            case 9:
                controllerSession.stop();
                return;
            case 10:
                controllerSession.pause();
                return;
            case 11:
                controllerSession.seekToNextMediaItem();
                return;
            default:
                controllerSession.seekToPreviousMediaItem();
                return;
        }
    }

    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            // ensureReady is called before the snapshot is read, so the items are transformed
            // through Selector(6) and frozen only after the holder is prepared.
            case 18:
                loader.LoaderHolder holder = (loader.LoaderHolder) obj;
                holder.ensureReady();
                model.Snapshot snapshot = holder.snapshot;
                return collect.FrozenCollection.copyOf(collect.Sequences.transform(new functions.Selector(6), snapshot.items));
            case 26:
                // The join with events keeps only transport contexts that have at least one event
                // row, and DISTINCT removes the repeats that several events would otherwise cause.
                Cursor rawQuery = ((SQLiteDatabase) obj).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                try {
                    ArrayList arrayList = new ArrayList();
                    while (rawQuery.moveToNext()) {
                        common.ListBuilder builder = transport.ContextRecord.builder();
                        builder.setBackendName(rawQuery.getString(1));
                        builder.priority = priorities.Priorities.fromInt(rawQuery.getInt(2));
                        String string = rawQuery.getString(3);
                        byte[] extras = null;
                        // A null extras column stays null; otherwise the text is Base64-decoded
                        // with default flags.
                        if (string != null) {
                            extras = Base64.decode(string, 0);
                        }
                        builder.extras = extras;
                        arrayList.add(builder.build());
                    }
                    return arrayList;
                } finally {
                    rawQuery.close();
                }
            // Any other kind treats obj as a Cursor and reports whether it has at least one row,
            // so an empty result gives FALSE.
            default:
                return Boolean.valueOf(((Cursor) obj).getCount() > 0);
        }
    }

    @Override
    public void applyList(ControllerSession controllerSession, ControllerInfo controllerInfo, List list) {
        // Every kind replaces the session's media items with the given list; the controller info
        // plays no part.
        switch (this.kind) {
            case 6:
                controllerSession.setMediaItems(list);
                return;
            default:
                controllerSession.setMediaItems(list);
                return;
        }
    }

    /**
     * Hands both objects to CallbackBridge.bind; the kind is not consulted.
     */
    public void applyTo(ControllerSession controllerSession, ControllerCallback controllerCallback) {
        CallbackBridge.bind(controllerSession, controllerCallback);
    }

    /**
     * Events are accepted and dropped.
     */
    @Override
    public void onEvent(events.Event event) {
    }

    @Override
    public Object handle(MediaSessionImpl mediaSessionImpl, ControllerInfo controllerInfo, int i) {
        switch (this.kind) {
            // Checks the controller, builds an already-completed error LibraryResult with code -6,
            // and attaches a ResultForwarder that runs on a SessionExecutor over the same stub
            // before returning the future.
            case 2:
                MediaSessionStub mediaSessionStub = (MediaSessionStub) mediaSessionImpl;
                mediaSessionStub.checkController(controllerInfo);
                mediaSessionStub.libraryCallback.getClass();
                concurrent.ImmediateFuture future = futures.FutureResults.immediate(LibraryResult.ofError(-6));
                future.addListener(new ResultForwarder(mediaSessionStub, future, controllerInfo, 0), new SessionExecutor(mediaSessionStub, 1));
                return future;
            // Kind 5 and the default branch do the same thing: check the controller, then return a
            // completed SessionResult with code -6.
            case 5:
                mediaSessionImpl.checkController(controllerInfo);
                mediaSessionImpl.callback.getClass();
                return futures.FutureResults.immediate(new SessionResult(-6));
            // Kind 13 hands the whole request to the stub's requestFor for this controller.
            case 13:
                return ((MediaSessionStub) mediaSessionImpl).requestFor(controllerInfo);
            default:
                mediaSessionImpl.checkController(controllerInfo);
                mediaSessionImpl.callback.getClass();
                return futures.FutureResults.immediate(new SessionResult(-6));
        }
    }

    /**
     * Every kind logs the same message with the exception under the same tag.
     */
    @Override
    public void onFailure(Exception exc) {
        switch (this.kind) {
            case 28:
                Log.e("FirebaseCrashlytics", "Error fetching settings.", exc);
                return;
            default:
                Log.e("FirebaseCrashlytics", "Error fetching settings.", exc);
                return;
        }
    }

    /**
     * The task's own result is ignored; kind 28 gives 403 and every other kind gives -1.
     */
    @Override
    public Object then(Task task) {
        switch (this.kind) {
            case 28:
                return 403;
            default:
                return -1;
        }
    }

    @Override
    public Object create(injection.ContextHolder container) {
        switch (this.kind) {
            // Kinds 19, 20 and 21 read the lazy executors a, c and b from ExecutorsRegistrar, so
            // the pairing of kind to field is not in letter order.
            case 19:
                return (ScheduledExecutorService) ExecutorsRegistrar.a.get();
            case 20:
                return (ScheduledExecutorService) ExecutorsRegistrar.c.get();
            case 21:
                return (ScheduledExecutorService) ExecutorsRegistrar.b.get();
            // Any other kind returns the shared DefaultExecutor instance.
            default:
                components.LazyValue lazy = ExecutorsRegistrar.a;
                return executors.DefaultExecutor.INSTANCE;
        }
    }

    /**
     * Only the kind is stored, so an instance built here behaves exactly like MultiTask(i).
     */
    public MultiTask(int i, String str, Object obj) {
        this.kind = i;
    }

    /**
     * As above, only the kind is kept.
     */
    public MultiTask(Object obj, int i) {
        this.kind = i;
    }
}
