package app.core;

import app.platform.AppHub;

import app.storage.DefaultStorage;
import app.storage.Storage;

import android.content.Context;

import app.inject.LazyProvider;

import java.util.HashMap;

/**
 * Every instance registers itself with the hub's listeners when it is constructed.
 */
public final class ComponentHolder {
    public final Context context;
    public final AppHub hub;
    public final LazyProvider primary;
    public final LazyProvider secondary;
    public final Storage storage;
    public final HashMap cache;

    public ComponentHolder(final Context context, final AppHub hub, final LazyProvider primary, final LazyProvider secondary, final DefaultStorage storage) {
        super();
        this.cache = new HashMap();
        this.context = context;
        this.hub = hub;
        this.primary = primary;
        this.secondary = secondary;
        this.storage = storage;
        // All fields are assigned before the hub can see this holder through its listener list.
        hub.checkAlive();
        // Register this holder as a listener on the hub
        hub.listeners.add(this);
    }
}
