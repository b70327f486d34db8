/*
 * Binder that exposes the PlaybackService it was created with to clients binding in-process.
 */
package app.media;

import android.os.Binder;

public final class ServiceBinder extends Binder {

    public final PlaybackService service;

    public ServiceBinder(PlaybackService playbackService) {
        service = playbackService;
    }
}
