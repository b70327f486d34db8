/*
 * One class implements many unrelated callback interfaces, and its integer tag `kind` decides
 * which branch each method takes. Every secondary constructor keeps only a tag, either fixed or
 * passed in, and drops its other arguments, so `kind` is the only state. An API that receives an
 * instance calls the method of the interface it expects, and that method switches on `kind`. A tag
 * number has its own meaning in each method; for example, 4 only casts the listener in invoke but
 * stops the session in accept.
 */
package app.drm

import player.Constants
import player.ControllerCallback
import collect.FrozenList
import functions.Mapper
import callbacks.ErrorCallback
import factories.InstanceFactory

import android.os.Looper
import android.os.RemoteException

import session.ControllerSession
import app.media.Listener
import app.media.PendingRequest
import session.RemoteCallback
import session.RemoteTask
import session.RequestInfo
import app.media.compat.FallbackProvider

import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.installations.FirebaseInstallationsRegistrar

import mediadrm.DownloadResult
import mediadrm.DrmUnavailableException
import mediadrm.MediaDrmHandle
import mediadrm.MediaDrmProvider
import mediadrm.Releasable

import items.ItemList
import legacy.PlaybackServiceControllerImplLegacy
import logging.Logger
import tasks.TaggedRunnable
import util.Consumer
import util.ListenerEvent
import util.MediaLog

import components.ContextHolder

import java.util.UUID

/**
 * run, accept, invoke, acquire and onStateChanged read `kind`; apply, onError, onFailure, release
 * and create ignore it.
 */
class TaggedMultiCallback(
    val kind: Int
) : Consumer<Any?>,
    Mapper,
    OnFailureListener,
    ErrorCallback,
    MediaDrmProvider,
    InstanceFactory,
    Releasable,
    Listener,
    RemoteTask,
    ListenerEvent {

    /**
     * id, info and name are discarded.
     */
    constructor(id: Int, kind: Int, info: RequestInfo, name: String) : this(kind)

    /**
     * version and enabled are ignored; the tag is always 4.
     */
    constructor(version: VersionInfo, enabled: Boolean) : this(4)

    /**
     * version and name are ignored; the tag is always 5.
     */
    constructor(version: VersionInfo, name: String) : this(5)

    constructor(id: Int, target: Any?, kind: Int) : this(kind)

    constructor(target: Any?, kind: Int) : this(kind)

    @Throws(RemoteException::class)
    override fun run(callback: RemoteCallback, seq: Int) {
        // Every other tag reports the sequence number back; for example, kind 0 with seq 7 calls
        // callback.onResult(7).
        when (kind) {
            // Tags 23 and 24 leave the callback untouched.
            23 -> {}
            24 -> {}
            else -> callback.onResult(seq)
        }
    }

    override fun accept(value: Any?) {
        // The cast throws ClassCastException when value is not a ControllerSession.
        val session = value as ControllerSession
        // Only 26, 27 and 28 choose prepare, pause and play; any other tag, including 0, stops the
        // session.
        when (kind) {
            26 -> session.prepare()
            27 -> session.pause()
            28 -> session.play()
            else -> session.stop()
        }
    }

    override fun apply(input: Any?): Any {
        val batch = input as ItemList
        // Hands batch.items to FrozenList.copyOf and returns that result.
        return FrozenList.copyOf(batch.items)
    }

    override fun onError(e: Exception) {}

    override fun invoke(listener: Any?) {
        // Tags 1 and 2 notify start and stop; any tag above 7, or a negative one, treats the
        // listener as a ControllerCallback and reports mode 1.
        when (kind) {
            // These tags only check the listener type.
            0 -> listener as PlaybackEventListener
            1 -> (listener as PlaybackEventListener).onStarted()
            2 -> (listener as PlaybackEventListener).onStopped()
            3 -> listener as PlaybackEventListener
            4 -> listener as PlaybackEventListener
            5 -> listener as PlaybackEventListener
            6 -> listener as PlaybackEventListener
            7 -> listener as PlaybackEventListener
            else -> (listener as ControllerCallback).onModeChanged(1)
        }
    }

    override fun acquire(uuid: UUID): MediaDrmHandle {
        // Only tag 11 takes the Widevine path; every other tag opens DRM for the requested uuid.
        if (kind != 11) {
            return try {
                DownloadResult.newInstance(uuid)
            } catch (e: DrmUnavailableException) {
                MediaLog.warn("FrameworkMediaDrm", "Failed to instantiate a FrameworkMediaDrm for uuid: $uuid.")
                // Failure yields FallbackProvider(16) rather than an exception.
                FallbackProvider(16)
            }
        }
        return try {
            // The requested uuid is ignored here, and securityLevel is set to L3 before the handle
            // is returned.
            val mediaDrm = DownloadResult.newInstance(Constants.WIDEVINE_UUID)
            val prop = "securityLevel"
            val value = "L3"
            mediaDrm.drm.setPropertyString(prop, value)
            mediaDrm
        } catch (e: DrmUnavailableException) {
            // Unlike the general path, this failure is not logged.
            FallbackProvider(16)
        }
    }

    override fun onFailure(exception: Exception) {
        // Only the message text is logged, not the stack trace.
        Logger.instance.error("Text recognition failed: ${exception.message}")
    }

    override fun onStateChanged(request: PendingRequest) {
        // Tags 16 and 21 and the default branch run the same connected check.
        when (kind) {
            16 -> {
                // A disconnected request returns without doing anything.
                if (request.isConnected) {
                    val service = request.service
                    val looper = Looper.myLooper()
                    val expectedLooper = service.applicationHandler.getLooper()
                    // Passes the result of comparing the calling thread's looper with the
                    // service's application looper; a thread with no looper gives null, which does
                    // not match.
                    MediaLog.checkState(looper == expectedLooper)
                    service.listener.javaClass
                    return
                } else return
            }
            17 -> {
                com.google.android.gms.internal.mlkit_common.a_2.x(request)
                throw NullPointerException()
            }
            18 -> {
                val result = PlaybackServiceControllerImplLegacy(10)
                // Sends event 26 with a new controller to the request's listeners.
                request.listeners.sendEvent(26, result)
                return
            }
            19 -> {
                val service = request.service
                // The work is handed to the application looper as a TaggedRunnable tagged 21 and
                // is not done on the calling thread.
                service.runOnApplicationLooper(TaggedRunnable(service, 21))
                return
            }
            20 -> {
                com.google.android.gms.internal.mlkit_common.a_2.x(request)
                throw NullPointerException()
            }
            21 -> {
                if (request.isConnected) {
                    val service = request.service
                    val looper = Looper.myLooper()
                    val expectedLooper = service.applicationHandler.getLooper()
                    MediaLog.checkState(looper == expectedLooper)
                    service.listener.javaClass
                    return
                } else return
            }
            else -> {
                if (request.isConnected) {
                    val service = request.service
                    val looper = Looper.myLooper()
                    val expectedLooper = service.applicationHandler.getLooper()
                    MediaLog.checkState(looper == expectedLooper)
                    service.listener.javaClass
                    return
                } else return
            }
        }
    }

    override fun release() {}

    override fun create(container: ContextHolder): Any {
        // The container is passed straight to the registrar, and its result is returned.
        val tag = FirebaseInstallationsRegistrar.a(container)
        return tag
    }
}
