/*
 * Runs one of many small, unrelated jobs, picked by an integer opcode, on two untyped operands,
 * arg and payload, which each branch casts to the types it needs. The jobs include passing future
 * results to callbacks, completing Play services tasks, applying cast device and application
 * status updates to a CastContext, starting workers and collecting their results, managing a
 * Messenger IPC client's connection and timeouts, and forwarding reactive observer signals. An
 * instance keeps no state beyond its three constructor values, so each one performs a single job
 * each time it runs. The operands must have the types the opcode's branch expects, or the cast
 * throws ClassCastException. Any opcode not matched from 0 to 28 falls into the last branch, which
 * treats arg as a FirebaseAuth.
 */
package app.tasks

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.IBinder
import android.os.RemoteException
import android.os.StrictMode
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import androidx.work.Worker
import app.actions.ActionWorker
import app.actions.ScheduledAction
import app.auth.TokenListener
import app.callbacks.EmulatorCheckCallback
import app.cast.ApplicationStatusUpdate
import app.cast.CastContext
import app.cast.CastUtils
import app.cast.DeviceStatusUpdate
import app.channel.Channel
import app.compat.ActivityRecreator
import app.compat.LifecycleCheckCallbacks
import app.concurrent.AbstractResultFuture
import app.concurrent.FailureValue
import app.concurrent.FutureListener
import app.concurrent.ObservableFuture
import app.concurrent.TrustedResultFuture
import app.concurrent.access.FailureAccess
import app.constraints.ConstraintsTracking
import app.core.PermissionUtils
import app.data.MessengerWrapper
import app.data.ValueHolder
import app.data.ValueOwner
import app.data.WorkSpec
import app.detection.ReleasableResource
import app.dispatch.WorkerTaskHolder
import app.errors.TaskExecutionException
import app.executors.ScheduledTask
import app.foreground.CompletionCallback
import app.foreground.ForegroundProcessor
import app.foreground.SetForegroundRunnable
import app.futures.CancelledState
import app.futures.ResultFuture
import app.ipc.IpcException
import app.messaging.MessageHandler
import app.mlkit.ForegroundTask
import app.mlkit.SequentialQueue
import app.mlkit.SharedResource
import app.mlkit.WeakReferenceRef
import app.objects.ObjectsHelper
import app.player.ConnectionRunnable
import app.player.MessengerIpcClient
import app.player.MessengerRequest
import app.rx.DelayedObserver
import app.rx.SubscribeTask
import app.rx.UpstreamObserver
import app.scheduling.DelayedWorkScheduler
import app.security.EmulatorDetector
import app.player.SessionListener
import app.state.StateValue
import app.tokens.TokenResult
import app.work.ForegroundInfo
import app.work.FutureHelpers
import app.work.Logger
import app.work.WorkerResult
import app.ui.util.WorkerWrapper
import app.workids.WorkIds
import com.quanolin.selneza.ui.MainActivity
import com.google.android.gms.common.internal.H_2
import com.google.android.gms.internal.mlkit_common.a_2
import com.google.android.gms.internal.mlkit_common.zzrr
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.auth.FirebaseAuth
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.ref.ReferenceQueue
import java.net.Inet4Address
import java.net.NetworkInterface
import java.nio.charset.Charset
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import java.util.regex.Pattern
import kotlin.math.abs

/**
 * opcode selects the branch in run(), and the meaning of arg and payload depends only on that
 * branch. For example, the (listener, int, message) constructor builds opcode 15 with the message
 * String as arg and the SessionListener as payload.
 */
class TaskRunnable(val opcode: Int, val arg: Any?, val payload: Any?) : Runnable {

    // ------------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------------

    companion object {
        /**
         * Used only for the timeout warning logged by opcode 11.
         */
        private const val TAG = "MessengerIpcClient"
    }

    // ------------------------------------------------------------------
    // Secondary constructors
    // ------------------------------------------------------------------

    constructor(listener: SessionListener, @Suppress("UNUSED_PARAMETER") unused: Int, message: String) :
            this(15, message, listener)

    // Same as the primary constructor, with the two objects given in swapped order
    constructor(opcode: Int, payload: Any?, arg: Any?, @Suppress("UNUSED_PARAMETER") dummy: Boolean) :
            this(opcode, arg, payload)

    // ------------------------------------------------------------------
    // Tasks
    // ------------------------------------------------------------------

    private fun startJob() {
        // Opcode 17. arg is a work id String. The WorkSpec is looked up under the processor's
        // lock. If it has constraints, the spec and a constraint-listening job are stored in the
        // holder's two maps, both keyed by WorkIds.idOf(work).
        val factory = (payload as WorkerTaskHolder).workManager.processor
        val str = arg as String

        // The worker wrapper is read under the processor's lock, so the lookup does not overlap
        // other code that holds that same lock.
        val work: WorkSpec? = synchronized(factory.lock) {
            factory.getWorkerWrapper(str)?.workSpec
        }
        // An unknown id (no wrapper) or a spec without constraints leaves both maps untouched.
        if (work != null && work.hasConstraints()) {
            val rxConstraints = (payload as WorkerTaskHolder).lock
            // Both maps are written inside one holder lock, so code that takes the same lock sees
            // the spec and its job together.
            synchronized(rxConstraints) {
                val spec = payload as WorkerTaskHolder
                spec.workSpecsById[WorkIds.idOf(work)] = work
                val holder = payload as WorkerTaskHolder
                val job = ConstraintsTracking.listen(
                    holder.constraintsTracker,
                    work,
                    holder.taskExecutor.dispatcher,
                    holder
                )
                val jobs = payload as WorkerTaskHolder
                jobs.trackedJobs[WorkIds.idOf(work)] = job
            }
        }
    }

    /**
     * Opcode 18. The finally block makes sure callback.scheduleNext() runs under the callback's
     * lock whether or not the payload Runnable throws. An exception from run() still propagates
     * after that.
     */
    private fun runAndRelease() {
        try {
            (payload as Runnable).run()
        } finally {
            val callback = arg as CompletionCallback
            synchronized(callback.lock) {
                callback.scheduleNext()
            }
        }
    }

    // ------------------------------------------------------------------
    // Dispatch
    // ------------------------------------------------------------------

    override fun run() {
        // Each branch casts arg and payload to its own types. Apart from the explicit rethrows in
        // opcodes 4 and 26, exceptions are turned into callback, future or log calls in most
        // branches.
        when (opcode) {
            // Opcode 0. arg must be an already completed Future, and payload receives its outcome.
            // onSuccess gets the value. onFailure gets the unwrapped cause, or the exception
            // itself.
            0 -> {
                val callback = payload as ResultCallback<Any?>
                val value = try {
                    FutureResults.getDone(arg as Future<*>)
                } catch (e: ExecutionException) {
                    val cause = e.cause
                    // An ExecutionException wrapping an IOException gives onFailure the
                    // IOException. Only a cause-less ExecutionException is passed on as it is.
                    if (cause != null) {
                        callback.onFailure(cause)
                        return
                    }
                    callback.onFailure(e)
                    return
                } catch (e: RuntimeException) {
                    callback.onFailure(e)
                    return
                } catch (e: Error) {
                    callback.onFailure(e)
                    return
                }
                callback.onSuccess(value)
            }

            // Opcode 1. Drains the reference queue for as long as the payload set is non-empty.
            // The emptiness check happens only between removals, so remove() can block while the
            // set is already empty.
            1 -> {
                val listenerRefQueue = arg as ReferenceQueue<*>
                while (!(payload as Set<*>).isEmpty()) {
                    try {
                        val reference = listenerRefQueue.remove() as WeakReferenceRef
                        // Only a reference still present in the set is cleared and cleaned up. A
                        // reference that was already removed is skipped, so each one's cleanup
                        // runs at most once for this set.
                        if (!reference.references.remove(reference)) {
                            continue
                        }
                        reference.clear()
                        reference.cleanup.run()
                    } catch (_: InterruptedException) {
                    }
                }
            }

            // Opcode 2. Runs the callable and completes the TaskCompletionSource with its result.
            // A TaskExecutionException is passed on as it is. Any other Exception is wrapped in
            // one that carries the fixed message.
            2 -> {
                val callable = arg as Callable<*>
                val source = payload as TaskCompletionSource<Any?>
                val result = try {
                    callable.call()
                } catch (e: TaskExecutionException) {
                    source.setException(e)
                    return
                } catch (e: Exception) {
                    source.setException(
                        TaskExecutionException(
                            e,
                            "Internal error has occurred when executing ML Kit tasks"
                        )
                    )
                    return
                }
                source.setResult(result)
            }

            // Opcode 3. Decrements the shared usage count, and the decremented value must not go
            // below zero.
            3 -> {
                val resource = arg as SharedResource
                val task = payload as TaskCompletionSource<Any?>
                val remaining = (resource.usageCount as AtomicInteger).decrementAndGet()
                H_2.l(remaining >= 0)
                // Only the call that brings the count to 0 releases the resource. With a count of
                // 2, the first run leaves it at 1 and does nothing, and the second reaches 0 and
                // releases it.
                if (remaining == 0) {
                    val state = resource as ReleasableResource
                    // The static release flag and the delegate call change together under the
                    // resource's lock, and loaded is cleared afterwards.
                    synchronized(state) {
                        ReleasableResource.wasReleased = true
                        state.delegate.zzc()
                    }
                    resource.loaded.set(false)
                }
                zzrr.zza()
                // The task completes with null whether or not this call performed the release.
                task.setResult(null)
            }

            // Opcode 4. Marks the current thread as the queue's running task, runs payload, then
            // clears the mark and calls queue.zzc(). This happens on both the normal path and the
            // failure path.
            4 -> {
                val queue = arg as SequentialQueue
                // Only one task of the queue may run at a time
                H_2.l((queue.current as AtomicReference<Any?>).getAndSet(Thread.currentThread()) == null)
                val task = payload as Runnable
                try {
                    task.run()
                } catch (e: Throwable) {
                    // On failure the same cleanup runs. Any error it raises is attached as
                    // suppressed to the task's exception, so the original exception is the one
                    // rethrown.
                    try {
                        (queue.current as AtomicReference<Any?>).set(null)
                        queue.zzc()
                    } catch (e2: Throwable) {
                        e.addSuppressed(e2)
                    }
                    throw e
                }
                (queue.current as AtomicReference<Any?>).set(null)
                queue.zzc()
            }

            // Opcode 5. Compares each field of the DeviceStatusUpdate with the values held in the
            // CastContext, stores the ones that differ, and notifies the listener.
            5 -> {
                val status = payload as DeviceStatusUpdate
                val newMetadata = status.applicationMetadata
                val castContext = arg as CastContext
                // A metadata change is reported whenever the metadata differs, regardless of the
                // first-update flag.
                val metadataUnchanged = CastUtils.areEqual(newMetadata, castContext.applicationMetadata)
                val listener = castContext.listener

                if (!metadataUnchanged) {
                    castContext.applicationMetadata = newMetadata
                    listener?.onApplicationMetadataChanged(newMetadata)
                }

                var volumeChanged: Boolean

                val newVolume = status.volume
                // A NaN volume is ignored, and differences of 1e-7 or less do not count. For
                // example, 0.5 against 0.50000005 differs by 5e-8 and is treated as unchanged.
                if (!newVolume.isNaN() && abs(newVolume - castContext.volume) > 1e-07) {
                    castContext.volume = newVolume
                    volumeChanged = true
                } else {
                    volumeChanged = false
                }

                val newMute = status.muted
                // A change to the mute state also sets volumeChanged, so onVolumeChanged covers
                // both volume and mute.
                if (newMute != castContext.muted) {
                    castContext.muted = newMute
                    volumeChanged = true
                }

                status.volumeIncrement.isNaN()

                val volumeChangedToLog: Boolean = volumeChanged
                CastContext.LOG.debug(
                    "hasVolumeChanged=%b, mFirstDeviceStatusUpdate=%b",
                    volumeChangedToLog,
                    castContext.firstDeviceStatusUpdate
                )

                // On the first device status update the listener is notified even when nothing
                // changed. The flag is cleared at the end of this branch, so only that first
                // update gets this treatment.
                if (listener != null && (volumeChangedToLog || castContext.firstDeviceStatusUpdate)) {
                    listener.onVolumeChanged()
                }

                val newActiveInputState = status.activeInputState
                var activeInputChanged = false

                if (newActiveInputState != castContext.activeInputState) {
                    castContext.activeInputState = newActiveInputState
                    activeInputChanged = true
                }

                val activeInputChangedToLog: Boolean = activeInputChanged
                CastContext.LOG.debug(
                    "hasActiveInputChanged=%b, mFirstDeviceStatusUpdate=%b",
                    activeInputChangedToLog,
                    castContext.firstDeviceStatusUpdate
                )

                if (listener != null && (activeInputChangedToLog || castContext.firstDeviceStatusUpdate)) {
                    listener.onActiveInputStateChanged(castContext.activeInputState)
                }

                val newStandbyState = status.standbyState
                val standbyChanged = newStandbyState != castContext.standbyState
                if (standbyChanged) {
                    castContext.standbyState = newStandbyState
                }

                val standbyChangedToLog: Boolean = standbyChanged
                CastContext.LOG.debug(
                    "hasStandbyStateChanged=%b, mFirstDeviceStatusUpdate=%b",
                    standbyChangedToLog,
                    castContext.firstDeviceStatusUpdate
                )

                if (listener != null && (standbyChangedToLog || castContext.firstDeviceStatusUpdate)) {
                    listener.onStandbyStateChanged(castContext.standbyState)
                }

                val newSettings = status.deviceSettings
                // Device settings are stored when they differ, but no listener callback is made
                // for them.
                if (!CastUtils.areEqual(castContext.deviceSettings, newSettings)) {
                    castContext.deviceSettings = newSettings
                }

                castContext.firstDeviceStatusUpdate = false
            }

            // Opcode 6. Same pattern for the application status text: it is stored when it
            // differs, and the listener is notified on a change or on the first application status
            // update.
            6 -> {
                val holder = payload as ApplicationStatusUpdate
                val statusMessage = holder.statusText
                val castContext = arg as CastContext

                val statusChanged = !CastUtils.areEqual(statusMessage, castContext.applicationStatus)
                if (statusChanged) {
                    castContext.applicationStatus = statusMessage
                }

                val statusChangedToLog: Boolean = statusChanged
                CastContext.LOG.debug(
                    "hasChanged=%b, mFirstApplicationStatusUpdate=%b",
                    statusChangedToLog,
                    castContext.firstApplicationStatusUpdate
                )

                val listener = castContext.listener
                if (listener != null && (statusChangedToLog || castContext.firstApplicationStatusUpdate)) {
                    listener.onApplicationStatusChanged()
                }

                // Cleared after the notification check, so later identical statuses produce no
                // callback.
                castContext.firstApplicationStatusUpdate = false
            }

            // Opcode 7. When the task asks for strict mode, any network access on this thread
            // kills the process. The policy is set on the calling thread and is not restored after
            // the run.
            7 -> {
                val task = payload as ScheduledTask
                if (task.strictMode) StrictMode.setThreadPolicy(
                    StrictMode.ThreadPolicy.Builder()
                        .detectNetwork().penaltyDeath().build()
                )
                try {
                    (arg as Runnable).run()
                } catch (e: Throwable) {
                    // Any Throwable from the arg Runnable goes to the task's error handler instead
                    // of leaving run().
                    task.errorHandler.handle(e)
                }
            }

            8 -> {
                val list = arg as ArrayList<*>
                val iterator = list.iterator()
                if (iterator.hasNext()) {
                    a_2.t(iterator.next())
                    val owner = payload as ValueOwner
                    if ((owner.holder as ValueHolder).isSet()) {
                        throw NullPointerException()
                    }
                    throw NullPointerException()
                }
            }

            9 -> {
                try {
                    (payload as Worker).javaClass
                    // The exception is caught just below and stored in arg's future, so the caller
                    // sees a failed result, not an exception thrown from run().
                    throw IllegalStateException(
                        ("Expedited WorkRequests require a Worker to provide an " +
                                "implementation for \n `getForegroundInfo()`")
                    )
                } catch (e: Throwable) {
                    (arg as ResultFuture<*>).setException(e)
                }
            }

            // Opcode 10. Handles a service binder for the IPC client, all under the client's lock.
            10 -> {
                val client = arg as MessengerIpcClient
                val binder = payload as IBinder?
                synchronized(client) {
                    // A null binder fails the client with code 0 and the text "Null service
                    // connection".
                    if (binder == null) {
                        client.fail(0, "Null service connection")
                    } else {
                        // If wrapping the binder throws RemoteException, the client fails with the
                        // exception's message and its state is left unchanged.
                        try {
                            client.messenger = MessengerWrapper(binder)
                        } catch (e: RemoteException) {
                            client.fail(0, e.message)
                            return
                        }
                        // The state change and the posting of ConnectionRunnable on the owner's
                        // executor happen inside the lock, after the messenger has been stored.
                        client.state = 2
                        (client.owner.executor as ScheduledExecutorService).execute(ConnectionRunnable(client, 0))
                    }
                }
            }

            // Opcode 11. Times out the request whose id comes from payload, under the client's
            // lock.
            11 -> {
                val client = arg as MessengerIpcClient
                val requestId = (payload as MessengerRequest).id
                synchronized(client) {
                    // If the request is no longer in the map, nothing happens. Otherwise it is
                    // removed, failed with an IpcException, and the client may unbind.
                    val request = client.requests.get(requestId) as MessengerRequest?
                    if (request != null) {
                        Log.w(TAG, "Timing out request: $requestId")
                        client.requests.remove(requestId)
                        request.fail(IpcException("Timed out waiting for response", null))
                        client.maybeUnbind()
                    }
                }
            }

            // Opcode 12. Copies the outcome of the arg future into the ChainedFuture's completer.
            // Cancellation maps to cancel(false), and an ExecutionException maps to its cause.
            12 -> {
                try {
                    val future = payload as ChainedFuture<Any?>
                    val result = FutureResults.getUninterruptibly(arg as ObservableFuture<*>)
                    future.completer?.set(result)
                } catch (_: CancellationException) {
                    (payload as ChainedFuture<*>).cancel(false)
                } catch (e: ExecutionException) {
                    (payload as ChainedFuture<Any?>).completer?.setException(e.cause)
                } finally {
                    (payload as ChainedFuture<*>).inputFuture = null
                }
            }

            // Opcode 13. Does nothing if the wrapper's result future is already cancelled.
            // Otherwise it blocks on the arg future, then starts the worker and makes the result
            // future follow the future returned by startWork().
            13 -> {
                if ((payload as WorkerWrapper).resultFuture.value !is CancelledState) {
                    try {
                        (arg as ObservableFuture<*>).get()
                        Logger.get().debug(
                            WorkerWrapper.TAG,
                            "Starting work for " + (payload as WorkerWrapper).workSpec.workerClassName
                        )
                        val wrapper = payload as WorkerWrapper
                        // Any failure, including a failed arg future or an exception from
                        // startWork(), ends up as setException on the result future.
                        wrapper.resultFuture.setFuture(wrapper.worker.startWork())
                    } catch (e: Throwable) {
                        (payload as WorkerWrapper).resultFuture.setException(e)
                    }
                }
            }

            // Opcode 14. Reads the worker's final result. onWorkFinished() runs in the finally
            // block after every path, including the early returns.
            14 -> {
                val workDescription = arg as String
                val wrapper = payload as WorkerWrapper
                try {
                    try {
                        val result = wrapper.resultFuture.get() as WorkerResult?
                        if (result == null) {
                            Logger.get().error(
                                WorkerWrapper.TAG,
                                wrapper.workSpec.workerClassName + " returned a null result. Treating it as a failure."
                            )
                            // A null result is only logged. wrapper.result keeps its previous
                            // value.
                            return
                        }
                        Logger.get().debug(
                            WorkerWrapper.TAG,
                            wrapper.workSpec.workerClassName + " returned a " + result + "."
                        )
                        wrapper.result = result
                        return
                    } catch (e: CancellationException) {
                        val logger = Logger.get()
                        val tag = WorkerWrapper.TAG
                        val message = "$workDescription was cancelled"
                        // 4 is android.util.Log.INFO, so a cancellation is logged only when the
                        // minimum level allows info output.
                        if (logger.minimumLevel <= 4) {
                            Log.i(tag, message, e)
                        }
                        return
                    } catch (e: InterruptedException) {
                        Logger.get().error(
                            WorkerWrapper.TAG,
                            "$workDescription failed because it threw an exception/error",
                            e
                        )
                    } catch (e: ExecutionException) {
                        Logger.get().error(
                            WorkerWrapper.TAG,
                            "$workDescription failed because it threw an exception/error",
                            e
                        )
                    }
                } finally {
                    wrapper.onWorkFinished()
                }
            }

            // Opcode 15. Delivers the message String to the listener's handler while holding the
            // listener's lock. When no handler is set, the message is dropped.
            15 -> {
                synchronized(payload as SessionListener) {
                    val listener = payload as SessionListener
                    val handler = listener.handler as MessageHandler?
                    if (handler != null) {
                        handler.onMessage(listener.session as Channel, arg as String)
                    }
                }
            }

            // Opcode 16. Logs the spec id, then passes the WorkSpec to the payload's scheduler.
            16 -> {
                val logger = Logger.get()
                val tag = DelayedWorkScheduler.TAG
                val spec = arg as WorkSpec
                logger.debug(tag, "Scheduling work " + spec.id)
                (payload as DelayedWorkScheduler).scheduler.schedule(spec)
            }

            // Opcode 17, see startJob.
            17 -> startJob()

            // Opcode 18, see runAndRelease.
            18 -> runAndRelease()

            // Opcode 19. Skipped if the foreground future is already cancelled. Otherwise it waits
            // for the ForegroundInfo from arg and hands it to the foreground processor.
            19 -> {
                if ((payload as SetForegroundRunnable).future.value !is CancelledState) {
                    try {
                        val foregroundInfo = (arg as ResultFuture<*>).get() as ForegroundInfo?
                        if (foregroundInfo == null) {
                            val message = "Worker was marked important (" +
                                    (payload as SetForegroundRunnable).workSpec.workerClassName +
                                    ") but did not provide ForegroundInfo"
                            // Thrown inside the try, so it reaches the caller as the failure of
                            // the payload's future.
                            throw IllegalStateException(message)
                        }
                        Logger.get().debug(
                            SetForegroundRunnable.TAG,
                            "Updating notification for " + (payload as SetForegroundRunnable).workSpec.workerClassName
                        )
                        val runnable = payload as SetForegroundRunnable
                        val future = runnable.future as ResultFuture<Any?>
                        val updater = runnable.foregroundUpdater
                        val context = runnable.context
                        val id = runnable.worker.parameters.id
                        val processor = updater as ForegroundProcessor
                        val updateFuture = ResultFuture<Any?>()
                        val task = ForegroundTask(processor, updateFuture, id, foregroundInfo, context, 1)
                        // The update runs on the processor's executor, and the outer future
                        // completes when updateFuture does.
                        processor.taskExecutor.execute(task)
                        future.setFuture(updateFuture)
                    } catch (e: Throwable) {
                        (payload as SetForegroundRunnable).future.setException(e)
                    }
                }
            }

            // Opcode 20. The finally block disposes the observer's worker even if onError throws.
            20 -> {
                val observer = payload as DelayedObserver<Any?>
                try {
                    observer.downstream.onError(arg as Throwable)
                } finally {
                    observer.worker.dispose()
                }
            }

            // Opcode 21. arg is the item passed to onNext.
            21 -> (payload as DelayedObserver<Any?>).downstream.onNext(arg)

            // Opcode 22. Subscribes arg, as the upstream observer, to the payload's source.
            22 -> (payload as SubscribeTask<Any?>).source.subscribe(arg as UpstreamObserver<Any?>)

            // Opcode 23. The action is marked disposed before it is removed from the worker's
            // list.
            23 -> {
                (arg as ScheduledAction).disposed = true
                (payload as ActionWorker).actions.remove(arg as ScheduledAction)
            }

            // Opcode 24. Stores payload as the callbacks' current activity.
            24 -> (arg as LifecycleCheckCallbacks).currentActivity = payload

            // Opcode 25. Unregisters the payload callbacks from the arg Application.
            25 -> (arg as Application).unregisterActivityLifecycleCallbacks(payload as LifecycleCheckCallbacks)

            // Opcode 26. Calls the stop method through reflection with arg and payload as its
            // arguments. The variant that takes a reason string is preferred when available,
            // otherwise the older signature is used.
            26 -> {
                try {
                    val method = ActivityRecreator.stopActivityWithReason
                    if (method != null) {
                        method.invoke(arg, payload, java.lang.Boolean.FALSE, "AppCompat recreation")
                        return
                    }
                    ActivityRecreator.stopActivity.invoke(arg, payload, java.lang.Boolean.FALSE)
                } catch (e: RuntimeException) {
                    // Only a stop failure reported by the framework itself is passed on
                    if (e.javaClass == RuntimeException::class.java && e.message != null
                        && e.message!!.startsWith("Unable to stop")
                    ) {
                        throw e
                    }
                } catch (e: Throwable) {
                    // Any other failure, such as a reflection error, is only logged.
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e)
                }
            }

            // Opcode 27. Reports the arg future's outcome to payload. For a TrustedResultFuture
            // that holds a FailureValue, the failure is read directly and getDone is not called.
            27 -> {
                val future = arg as Future<*>
                val callback = payload as FutureListener<Any?>
                if (future is FailureAccess) {
                    val resultFuture = future as AbstractResultFuture<*>
                    var failure: Throwable? = null
                    if (resultFuture is TrustedResultFuture<*>) {
                        val value = resultFuture.value
                        if (value is FailureValue) {
                            failure = value.exception
                        }
                    }
                    if (failure != null) {
                        callback.onFailure(failure)
                        return
                    }
                }
                val value = try {
                    // An ExecutionException is reported as its cause. Any other Throwable is
                    // reported as it is.
                    FutureHelpers.getDone(future)
                } catch (e: ExecutionException) {
                    callback.onFailure(e.cause)
                    return
                } catch (e: Throwable) {
                    callback.onFailure(e)
                    return
                }
                callback.onSuccess(value)
            }

            // Opcode 28. The callback may be null and is passed through unchanged.
            28 -> (payload as EmulatorDetector).detectEmulator(arg as EmulatorCheckCallback?)

            else -> {
                // Every opcode outside 0 to 28. Each listener in the copy-on-write list is
                // notified with the payload token, and listeners added or removed during the loop
                // do not affect this pass.
                val auth = arg as FirebaseAuth
                for (listener in auth.c as CopyOnWriteArrayList<TokenListener>) {
                    listener.onTokenChanged(payload as TokenResult)
                }
                val iterator = auth.b.iterator()
                if (iterator.hasNext()) {
                    a_2.t(iterator.next())
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * Opcode 0 prints the simple class name and the callback. Opcode 27 links a new holder after
     * the helper's current one, puts the callback in it, and prints the helper. All other opcodes
     * use the default form.
     */
    override fun toString(): String =
        when (opcode) {
            0 -> TaskRunnable::class.java.simpleName + "," + (payload as ResultCallback<*>)
            27 -> {
                val helper = ObjectsHelper.toStringHelper(this)
                val holder = ValueHolder(16, false)
                (helper.current as ValueHolder).next = holder
                helper.current = holder
                holder.value = payload as FutureListener<*>
                helper.toString()
            }
            else -> super.toString()
        }
}
