package app.player

// Out of the build (see build-excludes.txt): TaggedHolder's merged library kinds (Glide, appcompat
// menu, CameraX, Compose, DASH index, Hilt and Play services task callbacks): their interfaces are
// library internals the tree does not hold.

import adapters.TaggedListener
import android.content.ClipData
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.net.Uri
import android.os.Looper
import android.util.Log
import android.util.Size
import android.view.ContentInfo
import android.view.Surface
import androidx.recyclerview.widget.RecyclerView
import animation.FloatSpec
import animation.FloatSpecs
import animation.SpringFloatSpec
import audio.AudioAttributesHolder
import callbacks.Callback
import camera.ImageFrame
import camera.ResizedFrame
import chunks.Chunk
import com.bumptech.glide.load.data.a_2
import com.bumptech.glide.load.data.e_2
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import compat.ContentInfoSource
import core.ContextBinding
import core.SampleBatch
import dialogs.ClearOfflineVideosDialog
import dialogs.MenuItemListener
import drawables.DrawableResourceWrapper
import events.Event
import failures.ErrorHandler
import functions.Combiner
import functions.Condition
import functions.Sink
import gestures.GestureChange
import gestures.GestureSample
import gestures.GestureState
import gestures.PositionMapper
import handlers.HandlerFactory
import imaging.FrameListener
import imaging.FrameReader
import imaging.FrameTags
import info.FrameInfo
import inject.ValueProvider
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import kotlinx.coroutines.CancellableContinuation
import layout.LayoutPositionMapper
import loaders.FactoryRegistry
import loaders.ModelSource
import loaders.ModelSourceFactory
import loaders.TimedStore
import loaders.UriFetcherFactory
import loaders.UriModelLoader
import menu.MenuModel
import menu.PresenterCallback
import menu.SubMenuModel
import modules.ContextModule
import modules.ContextValue
import options.DecodeOptions
import overlays.OverlayScheduler
import requests.PendingRequest
import resources.ResourceHandle
import results.TaggedResult
import runnables.TaggedRunnable
import segments.SegmentIndex
import session.SessionHolder
import sparse.LongMap
import transcoders.ResourceTranscoder
import vectors.ItemVector
import widget.MenuItemClickHandler
import widget.OverflowPresenter
import wrappers.FrameInfoHolder

class TaggedHolder(
    var target: Any?,
    val kind: Int
) : BitmapReceiver, ContentInfoSource, FrameReader, ModelSourceFactory, UriFetcherFactory, Combiner,
    ValueProvider, Callback, Condition, FloatSpecs, SegmentIndex, ErrorHandler,
    ResourceTranscoder, MenuItemListener, MenuItemClickHandler, PresenterCallback,
    OnSuccessListener<Any?>, OnFailureListener, OnCanceledListener {

    /**
     * The spring spec gets a fixed third argument of 0.01f, and the holder uses tag 13.
     */
    constructor(f1: Float, f2: Float) : this(SpringFloatSpec(f1, f2, 0.01f), 13)

    constructor(kind: Int) : this(initialTarget(kind), kind)

    constructor(context: Context) : this(ContextBinding(context, 4), 4)

    constructor(contentInfo: ContentInfo) : this(contentInfo, 21)

    companion object {
        /**
         * Determine the initial target object based on kind
         */
        private fun initialTarget(kind: Int): Any? = when (kind) {
            7 -> HandlerFactory.create(Looper.getMainLooper())
            15 -> ItemVector(arrayOfNulls<PendingRequest>(16))
            18 -> LongMap()
            20 -> AudioAttributes.Builder()
            // Tag 26 leaves target null. Any member that casts target throws until target is
            // assigned.
            26 -> null
            // A count of 1 means the first of success, failure or cancel releases waiters. Later
            // countDown calls have no effect.
            28 -> CountDownLatch(1)
            else -> TimedStore(500L)
        }

        @JvmStatic
        fun toSurfaceConfig(surfaceRequest: ImageFrame?): ResizedFrame? {
            // A null frame gives null. The size comes from the frame's width and height, and the
            // timestamp from its image info.
            if (surfaceRequest != null) {
                val imageFormat = FrameTags.EMPTY
                val resolution = Size(surfaceRequest.getWidth(), surfaceRequest.getHeight())
                val cameraInputDynamicRange =
                    FrameInfoHolder(FrameInfo(null, imageFormat, surfaceRequest.getImageInfo().getTimestamp()))
                return ResizedFrame(surfaceRequest, resolution, cameraInputDynamicRange)
            } else return null
        }
    }

    /**
     * Tag 1 ignores the result. Every other tag needs a CountDownLatch target.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            1 -> {
                val r: Void? = result as Void?
                return
            }

            else -> (target as CountDownLatch).countDown()
        }
    }

    /**
     * The exception is dropped. Failure only releases the latch, the same as success and cancel.
     */
    override fun onFailure(exception: Exception) {
        (target as CountDownLatch).countDown()
    }

    override fun onCanceled() {
        (target as CountDownLatch).countDown()
    }

    override fun toString(): String = when (kind) {
        // Tags 24 and 21 describe the wrapped value. Other tags use the default text.
        24 -> "ProviderMetadata{ componentName=" + (target as ComponentName).flattenToShortString() + " }"
        21 -> "ContentInfoCompat{" + (target as ContentInfo) + "}"
        else -> super.toString()
    }

    fun buildAudioAttributes(): AudioAttributesHolder =
        AudioAttributesHolder((target as AudioAttributes.Builder).build())

    fun cancelRequests(cause: CancellationException) {
        val requests = target as ItemVector
        // The continuations are copied into an array before any cancel runs, so the loop walks a
        // fixed array even if cancelling changes the vector.
        val topWaiters = Array<CancellableContinuation<*>>(requests.size) {
            (requests.items[it] as PendingRequest).continuation
        }
        for (i in topWaiters.indices) {
            topWaiters[i].cancel(cause)
        }
        // Every cancel has run by now. An empty vector returns, and any entry still present throws
        // IllegalStateException.
        if (requests.isEmpty()) {
            return
        } else {
            throw IllegalStateException("uncancelled requests present".toString())
        }
    }

    fun release() {
        val holder = target as SessionHolder
        holder.connection.shutdown()
    }

    override fun getRepeatMode(): Int = (target as FrameReader).getRepeatMode()

    fun mapTracks(
        tracksInfo: SampleBatch,
        mediaPeriodId: PositionMapper
    ): TaggedResult {
        val trackGroupInfos = tracksInfo.samples as List<*>
        val trackGroupInfosCount = trackGroupInfos.size
        val cachedTrackGroupIdsInfos = target as LongMap
        val mappedTrackGroupInfos = LongMap(trackGroupInfosCount)

        val trackGroupInfosSize = trackGroupInfos.size

        for (i in 0 until trackGroupInfosSize) {
            val trackGroupInfo = trackGroupInfos[i] as GestureSample
            val trackGroupId = trackGroupInfo.id
            // The cache is read before it is updated below, so a sample is mapped with the state
            // left by an earlier sample, or by the previous batch, for the same id, never with its
            // own.
            val cachedMetaData = cachedTrackGroupIdsInfos.get(trackGroupId) as GestureState?
            val sourceDurationMs: Long
            val overrideDurationMs: Long
            val isOverridden: Boolean
            if (cachedMetaData != null) {
                // The screen position is converted only when a cached state exists. The second
                // argument is cast to LayoutPositionMapper here, so another mapper type fails only
                // on that path.
                val duration = (mediaPeriodId as LayoutPositionMapper).screenToLocal(cachedMetaData.screenPosition)
                overrideDurationMs = duration
                sourceDurationMs = cachedMetaData.time
                isOverridden = cachedMetaData.pressed
            } else {
                overrideDurationMs = trackGroupInfo.position
                sourceDurationMs = trackGroupInfo.time
                isOverridden = false
            }

            val trackDurationsFromElementSkip = trackGroupInfo.originalPosition
            val serverEffectiveDefinitionsMsg = trackGroupInfo.history
            val mappedDurationData = GestureChange(
                trackGroupInfo.id,
                trackGroupInfo.time,
                trackGroupInfo.position,
                trackGroupInfo.pressed,
                trackGroupInfo.pressure,
                sourceDurationMs,
                overrideDurationMs,
                isOverridden,
                trackGroupInfo.type,
                serverEffectiveDefinitionsMsg,
                trackGroupInfo.scrollDelta,
                trackDurationsFromElementSkip
            )
            // If a batch holds the same id twice, the later sample replaces the earlier one in the
            // result.
            mappedTrackGroupInfos.put(trackGroupInfo.id, mappedDurationData)

            // Pressed samples are stored for the next lookup and released ones are dropped. An id
            // keeps its cached state only while it stays pressed.
            if (trackGroupInfo.pressed) {
                cachedTrackGroupIdsInfos.put(
                    trackGroupInfo.id,
                    GestureState(trackGroupInfo.time, trackGroupInfo.screenPosition, trackGroupInfo.pressed)
                )
            } else {
                cachedTrackGroupIdsInfos.remove(trackGroupInfo.id)
            }
        }
        return TaggedResult(9, mappedTrackGroupInfos, tracksInfo)
    }

    fun removeItem(index: Int) {
        val list = target as RecyclerView
        // A missing child skips the cleanup, but removeViewAt still runs for that index.
        val itemAt = list.getChildAt(index)
        itemAt?.let {
            RecyclerView.L(it)
            it.clearAnimation()
        }
        list.removeViewAt(index)
    }

    /**
     * Resumes every waiter with Unit, then empties the vector itself. With size 0 the range 0..-1
     * is empty and only clear() runs.
     */
    fun cancelAll() {
        val requests = target as ItemVector
        for (i in 0..requests.size - 1) {
            (requests.items[i] as PendingRequest).continuation.resumeWith(Result.success(Unit))
        }
        requests.clear()
    }

    fun buildOverlays() {
        val scheduler = target as OverlayScheduler
        scheduler.schedule(TaggedRunnable(this, 6), "build overlays")
    }

    fun setAudioUsage(usage: Int): TaggedHolder {
        // Usage 16 is handed to the builder as 12.
        val adjusted = if (usage == 16) 12 else usage
        (target as AudioAttributes.Builder).setUsage(adjusted)
        // Returns this so usage calls can be chained on the same builder.
        return this
    }

    fun setUsage(usage: Int): TaggedHolder = setAudioUsage(usage)

    override fun getCallbackSource(registry: FactoryRegistry): ModelSource = UriModelLoader(this)

    override fun registerListener(
        listener: FrameListener, executor: Executor
    ) {
        // Each registration passes a new wrapper holding this holder and the listener, not the
        // listener itself.
        val forwarding = TaggedListener(5, this, listener)
        (target as FrameReader).registerListener(forwarding, executor)
    }

    /**
     * The reader's frame is converted by toSurfaceConfig, so null passes through as null.
     */
    override fun getSource2(): ImageFrame? = toSurfaceConfig((target as FrameReader).getSource2())

    override fun getWidth(): Int {
        val reader = target as FrameReader
        return reader.getWidth()
    }

    /**
     * Forwards u to the sink as an Event and returns t unchanged. A u that is not an Event throws
     * ClassCastException.
     */
    override fun apply(t: Any?, u: Any?): Any? {
        val event = u as Event
        (target as Sink).accept(event)
        return t
    }

    override fun getHeight(): Int {
        val reader = target as FrameReader
        return reader.getHeight()
    }

    override fun onMenuItemChanged(
        menu: MenuModel, invalidateSelf: Boolean
    ) {
        // For a submenu, the root of its parent menu is closed before the change is forwarded. The
        // callback may be null, and then nothing is forwarded.
        if (menu is SubMenuModel) {
            menu.parentMenu.getRootMenu().close(false)
        }
        val listener = (target as OverflowPresenter).callback
        listener?.onMenuItemChanged(menu, invalidateSelf)
    }

    override fun close() {
        val reader = target as FrameReader
        reader.close()
    }

    override fun seekOffset(duration: Long): Long = 0L

    override fun getClip2(): ClipData = (target as ContentInfo).clip

    /**
     * A null handle gives null without touching the Resources target.
     */
    override fun wrapWithResources(
        drawableFuture: ResourceHandle?,
        supportedDrawableDpis: DecodeOptions
    ): ResourceHandle? = drawableFuture?.let { DrawableResourceWrapper(target as Resources, it) }

    override fun onError(t: Throwable?) {
        (target as ImageFrame).close()
    }

    /**
     * The index is ignored, and every index returns the same spring spec.
     */
    override fun get(index: Int): FloatSpec = target as SpringFloatSpec

    /**
     * Returns the position unchanged. The duration and offset overrides here return fixed 0, and
     * speed and step return fixed 1.
     */
    override fun clampPosition(duration: Long, position: Long): Long = position

    override fun getFlags2(): Int = (target as ContentInfo).flags

    override fun getSurface(): ImageFrame? = toSurfaceConfig((target as FrameReader).getSurface())

    override fun getType() = (target as FrameReader).getType()

    override fun getContentInfo() = target as ContentInfo

    override fun clampDuration(duration: Long, position: Long): Long = 0L

    override fun flush() {
        val bufferHandle = target as FrameReader
        bufferHandle.flush()
    }

    override fun shouldClose(menu: MenuModel): Boolean {
        val listener = target as OverflowPresenter
        if (menu === listener.menu) {
            return false
        }

        // Only submenus are expected here.
        menu as SubMenuModel

        val listener2 = listener.callback
        // With no callback the answer is false, so the menu stays open.
        return listener2 != null && listener2.shouldClose(menu)
    }

    /**
     * This is Long.MIN_VALUE + 1, returned whatever the arguments.
     */
    override fun getDefaultPosition(duration: Long, position: Long): Long = -9223372036854775807L

    override fun getChunk(position: Long) = target as Chunk

    override fun getOffset(duration: Long, position: Long): Long = 0L

    override fun getSurfaceInfo(): Surface = (target as FrameReader).getSurfaceInfo()

    override fun createDataSource(source: Uri): e_2 =
        a_2(target as ContentResolver, source, 0)

    /**
     * isInstance is false for null, so null never passes.
     */
    override fun test(other: Any?): Boolean = (target as Class<*>).isInstance(other)

    override fun isSeekable(): Boolean = true

    override fun getBufferedPosition(): Long = 0L

    override fun getSource(): Int {
        return (target as ContentInfo).source
    }

    override fun getPlaybackSpeed(mediaTimeUs: Long): Long {
        return 1L
    }

    override fun getStep(position: Long, duration: Long): Long {
        return 1L
    }

    /**
     * A null context throws NullPointerException instead of returning a value.
     */
    override fun provideAppContext(): Any {
        val context = (target as ContextModule).holder.context
            ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        return ContextValue(context)
    }

    override fun setThumbnail(thumbnail: Bitmap) {
        (target as ThumbnailTarget).onBitmap(thumbnail, 3)
    }
}
