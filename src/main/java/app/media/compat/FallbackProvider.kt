/*
 * Bundles many unrelated callback and factory roles into one class. The constructor's int kind is
 * read only by create. The SharedPrefUtils constructor resolves the realtime database handle, the
 * default Firestore instance and its client, and validates a users/<uid>/serials path and a
 * "serials" collection path. The DRM session, key and provisioning methods either throw or do
 * nothing, while the media methods feed a ByteBuffer into the platform retriever or extractor. The
 * companion keeps a timeout queue, in which scheduleTimeout inserts nodes and awaitTimeout removes
 * expired ones; it also holds a suspending runner that gathers failures and a typeface builder.
 */
package app.media.compat

import android.graphics.Typeface
import android.media.CamcorderProfile
import android.media.MediaDrmException
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.text.TextUtils
import android.util.Log
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk
import appcore.AppRuntime
import authhooks.AuthHook
import authimpl.AuthUser
import buffers.ArrayBufferStore
import buffers.BufferFactory
import buffers.BufferStore
import camera.ProfileSource
import captions.CaptionParser
import captions.CaptionParserSource
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbkf
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zboi
import com.google.android.gms.internal.mlkit_vision_text_common.zzu
import com.google.android.gms.internal.mlkit_vision_text_common.zzuz
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import crypto.CryptoSettings
import database.DatabaseError
import database.DatabaseHandle
import database.DatabaseRegistry
import dbcore.DbPath
import dbcore.RepoFactory
import dbquery.QueryDefaults
import dbutil.PathValidation
import dbutil.UrlParser
import drm.DrmBridge
import drm.KeyRequestData
import drm.ProvisionRequestData
import errors.ObjectUtils
import events.EventHandler
import firestorecore.CollectionQueries
import firestorecore.FirestoreClientCore
import firestorefn.ClientFactory
import firestorefn.ClientSettings
import firestoreinit.FirestoreRegistry
import firestorepath.DocPath
import fonts.FontFamilyName
import fonts.FontStyleCodes
import fonts.FontWeightValue
import fonts.TypefaceSource
import holders.ResultFutureHolder
import hooks.TaskHook
import media.TrackFormat
import metadata.MetadataSource
import mlcore.ModelLoader
import mlcore.ModelSource
import playback.PlaybackHook
import preferences.SharedPrefUtils
import recognition.RecognizerFactory
import recognition.RecognizerPool
import registry.ComponentCreator
import registry.ContextHolder
import results.RecognizedText
import storage.DataInitApi
import storage.MigrationBlock
import sync.SyncHook
import threads.WatchdogThread
import timeouts.TimeoutWatchdog
import video.ByteBufferSource
import video.MediaSourceSetup
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

/**
 * kind has no effect outside create, where 7 builds a RecognizerFactory and any other value builds
 * a ModelLoader; the secondary constructors fix it at 2 and 13.
 */
class FallbackProvider(@JvmField val kind: Int) : OnFailureListener, zzu<Any?, Any?>, MediaSourceSetup, AuthHook, TaskHook,
    zbkf<Any?, Any?>, ProfileSource, BufferFactory, CaptionParserSource, PlaybackHook, DrmBridge, SyncHook,
    ComponentCreator, TypefaceSource {

    /**
     * Sets kind to 2; the result of the quirk lookup is not kept.
     */
    constructor(holder: ResultFutureHolder) : this(2) {
        holder.find(IncorrectJpegMetadataQuirk::class.java)
    }

    // Resolves the database, Firestore and the current user's "serials" references.
    constructor(sharedPrefUtils: SharedPrefUtils) : this(13) {
        val auth = FirebaseAuth.getInstance()
        val currentUser = auth.f
        val app = AppRuntime.instance()
        app.ensureActive()
        // With no configured database URL, one is derived from the project ID; with neither,
        // DatabaseError is thrown before any registry lookup.
        var databaseUrl = app.options.databaseUrl
        if (databaseUrl == null) {
            app.ensureActive()
            if (app.options.projectId == null) {
                throw DatabaseError("Failed to get FirebaseDatabase instance: Can't determine Firebase Database URL. Be sure to include a Project ID in your configuration.")
            }
            app.ensureActive()
            databaseUrl = "https://" + app.options.projectId + "-default-rtdb.firebaseio.com"
        }
        // Locking on the DatabaseHandle class serializes handle resolution across threads and
        // callers.
        val database = synchronized(DatabaseHandle::class.java) {
            // A configured but empty URL is rejected here; a null one was already replaced above.
            if (TextUtils.isEmpty(databaseUrl)) {
                throw DatabaseError("Failed to get FirebaseDatabase instance: Specify DatabaseURL within FirebaseApp or from your getInstance() call.")
            }
            val registry = app.component(DatabaseRegistry::class.java) as DatabaseRegistry?
            Preconditions.checkNotNull(registry, "Firebase Database component is not present.")
            val parsed = UrlParser.parse(databaseUrl)
            // The URL must name the database root, so any path component raises DatabaseError
            // quoting that path.
            if (!parsed.path.isEmpty()) {
                throw DatabaseError("Specified Database URL '" + databaseUrl
                        + "' is invalid. It should point to the root of a Firebase Database but it includes a path: "
                        + parsed.path.toString())
            }
            // checkNotNull above throws when the registry is missing, so the !! here does not see
            // null.
            registry!!.forRepo(parsed.repoInfo)
        }
        // A missing Firestore component fails at once with a NullPointerException carrying a
        // message.
        val firestoreRegistry = AppRuntime.instance().component(FirestoreRegistry::class.java) as FirestoreRegistry?
        if (firestoreRegistry == null) {
            throw NullPointerException("Firestore component is not present.")
        }
        val firestore: FirebaseFirestore
        synchronized(firestoreRegistry) {
            // Under the registry lock, a cached "(default)" instance is reused, otherwise one is
            // created and cached, so concurrent callers share one instance.
            val existing = firestoreRegistry.instances.get("(default)") as FirebaseFirestore?
            if (existing == null) {
                firestore = FirebaseFirestore.a(firestoreRegistry.context, firestoreRegistry.app, firestoreRegistry.authProvider, firestoreRegistry.appCheckProvider, firestoreRegistry.metadataProvider as MetadataSource)
                firestoreRegistry.instances.put("(default)", firestore)
            } else {
                firestore = existing
            }
        }
        // The repo is created lazily and once per handle; the lock keeps two threads from both
        // creating it.
        synchronized(database) {
            if (database.repo == null) {
                database.repo = RepoFactory.create(database.repoInfo, database.config)
            }
        }
        // Each segment is validated before it is appended: a root check when the parent path is
        // empty and a child check otherwise.
        PathValidation.validateRoot("users")
        val usersPath = DbPath("users")
        QueryDefaults.standard
        // With no signed-in user, or a profile without uid, the literal segment "null" is used,
        // giving users/null/serials.
        val userId = if (currentUser == null) "null" else (currentUser as AuthUser).profile.uid ?: "null"
        if (usersPath.isEmpty()) {
            PathValidation.validateRoot(userId)
        } else {
            PathValidation.validate(userId)
        }
        val userPath = usersPath.child(DbPath(userId))
        QueryDefaults.standard
        if (userPath.isEmpty()) {
            PathValidation.validateRoot("serials")
        } else {
            PathValidation.validate("serials")
        }
        userPath.child(DbPath("serials"))
        QueryDefaults.standard
        val clientHolder = firestore.h
        // The Firestore client is built lazily from the holder's factory and settings, once, under
        // the holder's lock.
        synchronized(clientHolder) {
            if (clientHolder.client == null) {
                clientHolder.client = (clientHolder.factory as ClientFactory).apply(clientHolder.settings as ClientSettings) as FirestoreClientCore
            }
        }
        val collectionPath = DocPath.fromString("serials")
        CollectionQueries.forPath(collectionPath)
        // Collection paths need an odd segment count: a 1-segment path passes since 1 % 2 == 1,
        // while a 2-segment one throws IllegalArgumentException.
        if (collectionPath.segments.size % 2 != 1) {
            throw IllegalArgumentException("Invalid collection reference. Collection references must have an odd number of segments, but "
                    + collectionPath.canonical() + " has " + collectionPath.segments.size)
        }
    }

    /**
     * Each call returns a new ArrayBufferStore built with 16, so callers never share a store.
     */
    override fun call(): BufferStore = ArrayBufferStore(16)

    /**
     * Passing a null family lets createTypeface take its Typeface.DEFAULT fast path when weight
     * and style are also default.
     */
    override fun createDefault(weight: FontWeightValue, style: Int): Typeface {
        return createTypeface(null, weight, style)
    }

    /**
     * Unlike the neighbouring DRM methods, this one accepts and ignores the response instead of
     * throwing.
     */
    override fun provideProvisionResponse(response: ByteArray) {

    }

    /**
     * This and the other session, key and crypto methods throw IllegalStateException, since
     * openSession never yields a session id for them to act on.
     */
    override fun needsSecureDecoder(mimeType: String, sessionId: ByteArray): Boolean {
        throw IllegalStateException()
    }

    override fun keyStatus(sessionId: ByteArray): Map<*, *> {
        throw IllegalStateException()
    }

    override fun provideKeyResponse(scope: ByteArray, response: ByteArray): ByteArray {
        throw IllegalStateException()
    }

    override fun closeSession(sessionId: ByteArray) {
        throw IllegalStateException()
    }

    /**
     * Every format is reported unsupported, matching createParser, which throws for any format.
     */
    override fun supports(format: TrackFormat): Boolean {
        return false
    }

    override fun hasProfile(cameraId: Int, quality: Int): Boolean = CamcorderProfile.hasProfile(cameraId, quality)

    override fun restoreKeys(sessionId: ByteArray, keySetId: ByteArray) {
        throw IllegalStateException()
    }

    override fun createParser(format: TrackFormat): CaptionParser {
        throw IllegalStateException("This SubtitleParser.Factory doesn't support any formats.")
    }

    override fun cueBehavior(format: TrackFormat): Int {
        return 1
    }

    override fun keyRequest(scope: ByteArray, schemeData: List<*>?, keyType: Int, parameters: HashMap<*, *>?): KeyRequestData {
        throw IllegalStateException()
    }

    override fun label(): String? {
        return null
    }

    override fun provisionRequest(): ProvisionRequestData {
        throw IllegalStateException()
    }

    /**
     * openSession alone among the DRM methods throws the platform MediaDrmException, which callers
     * can handle as an ordinary DRM failure.
     */
    override fun openSession(): ByteArray {
        throw MediaDrmException("Attempting to open a session using a dummy ExoMediaDrm.")
    }

    override fun cryptoConfig(sessionId: ByteArray): CryptoSettings {
        throw IllegalStateException()
    }

    /**
     * Uses the family's name so Typeface.create can resolve it as a named system family.
     */
    override fun createNamed(family: FontFamilyName, weight: FontWeightValue, style: Int): Typeface {
        return createTypeface(family.name, weight, style)
    }

    override fun profile(cameraId: Int, quality: Int): CamcorderProfile? = CamcorderProfile.get(cameraId, quality)

    override fun begin() {

    }

    override fun attach(handler: EventHandler) {

    }

    /**
     * Throws NullPointerException for every input, null or not.
     */
    override fun test(value: Any?): Boolean {
        throw NullPointerException()
    }

    /**
     * Input that is not a zzuz fails with ClassCastException before any wrapping.
     */
    override fun zza(input: Any?): Any? {
        return RecognizedText(input as zzuz)
    }

    /**
     * data must be a ByteBuffer; wrapping it in ByteBufferSource lets the retriever read media
     * straight from the buffer.
     */
    override fun setupRetriever(retriever: MediaMetadataRetriever, data: Any) {
        val buffer = data as ByteBuffer
        retriever.setDataSource(ByteBufferSource(buffer))
    }

    override fun setupExtractor(extractor: MediaExtractor, data: Any) {
        val buffer = data as ByteBuffer
        extractor.setDataSource(ByteBufferSource(buffer))
    }

    override fun zba(input: Any?): Any? {
        return (input as zboi).zbc()
    }

    override fun cryptoType(): Int {
        return 1
    }

    /**
     * Both branches pull dependencies from the container, so the components they ask for must be
     * registered there.
     */
    override fun create(container: ContextHolder): Any {
        return when (kind) {
            7 -> RecognizerFactory(container.get(RecognizerPool::class.java) as RecognizerPool, container.get(ModelLoader::class.java) as ModelLoader)
            else -> ModelLoader(container.provider(ModelSource::class.java))
        }
    }

    override fun release() {
    }

    /**
     * Failures are only logged under TAG; nothing is retried.
     */
    override fun onFailure(e: Exception) {
        Log.e(TAG, "Failed to request modules install request", e)
    }

    companion object {
        const val TAG = "OptionalModuleUtils"

        /**
         * The first call creates the sentinel head and starts a daemon watchdog thread, which
         * cannot keep the JVM alive. A timeoutNanos of 0 means no timeout. With now=1000,
         * timeoutNanos=500 and a deadline at 1300, timeoutAt = min(500, 300) + 1000 = 1300. With
         * no deadline it is 1500. With neither, an AssertionError is thrown. The node is then
         * placed in order, and the waiting thread is signalled only when the node lands at the
         * front.
         */
        @JvmStatic
        fun scheduleTimeout(node: TimeoutWatchdog, timeoutNanos: Long, hasDeadline: Boolean) {
            if (TimeoutWatchdog.head == null) {
                TimeoutWatchdog.head = TimeoutWatchdog()
                val thread: Thread = WatchdogThread("Okio Watchdog")
                thread.isDaemon = true
                thread.start()
            }
            val now = System.nanoTime()
            val timeoutAt: Long
            if (timeoutNanos != 0L && hasDeadline) {
                timeoutAt = Math.min(timeoutNanos, node.deadlineNanoTime() - now) + now
            } else if (timeoutNanos != 0L) {
                timeoutAt = timeoutNanos + now
            } else {
                if (!hasDeadline) {
                    throw AssertionError()
                }
                timeoutAt = node.deadlineNanoTime()
            }
            node.timeoutAt = timeoutAt
            // Comparing remaining durations rather than absolute nanoTime values keeps the
            // ordering correct even if nanoTime wraps around.
            val remaining = node.timeoutAt - now
            // Keep the queue sorted by timeout; insert after the last node that expires earlier.
            var prev = TimeoutWatchdog.head!!
            var next: TimeoutWatchdog?
            while (true) {
                next = prev.next
                // A strict < puts a node after existing nodes with an equal timeout, so equal
                // timeouts expire in insertion order.
                if (next == null || remaining < next.timeoutAt - now) {
                    break
                }
                prev = next
            }
            node.next = next
            prev.next = node
            // A node inserted at the front is earlier than the one the watchdog is waiting on, so
            // the watchdog must be woken to recompute its wait.
            if (prev === TimeoutWatchdog.head) {
                TimeoutWatchdog.condition.signal()
            }
        }

        /**
         * Hands list and an empty ArrayList to a MigrationBlock via continuation.update, then
         * invokes each collected entry. Every entry runs even after one throws. The first
         * throwable is kept and later ones are attached to it as suppressed. If the second and
         * third entries throw A and B, A is thrown with B suppressed; otherwise Unit is returned.
         */
        @JvmStatic
        suspend fun runAllSuspending(list: List<Any?>, continuation: DataInitApi): Any {
            var failure: Throwable? = null
            val failures = ArrayList<suspend () -> Unit>()
            continuation.update(MigrationBlock(list, failures, null))
            for (f in failures) {
                try {
                    f.invoke()
                } catch (t: Throwable) {
                    val existing = failure
                    if (existing == null) {
                        failure = t
                    } else {
                        ObjectUtils.addSuppressed(existing, t)
                    }
                }
            }
            if (failure != null) throw failure!!
            return Unit
        }

        /**
         * Requires scheduleTimeout to have created head. An empty queue waits up to the idle
         * timeout and returns head only if the queue is still empty and the full idle time has
         * passed. A first node not yet due is waited on and null is returned, so the caller checks
         * again. An expired node is unlinked, given state 2 and returned.
         */
        @JvmStatic
        fun awaitTimeout(): TimeoutWatchdog? {
            val head = TimeoutWatchdog.head!!
            val node = head.next
            val startNanos = System.nanoTime()
            if (node == null) {
                TimeoutWatchdog.condition.await(TimeoutWatchdog.idleTimeoutMillis, TimeUnit.MILLISECONDS)
                // null on an early wake-up or a newly added node lets the caller tell a re-check
                // apart from a true idle timeout, which is signalled by head.
                return if (TimeoutWatchdog.head!!.next == null && System.nanoTime() - startNanos >= TimeoutWatchdog.idleTimeoutNanos) TimeoutWatchdog.head else null
            }
            val waitNanos = node.timeoutAt - startNanos
            // With timeoutAt=2000 and startNanos=1500, this waits up to 500ns and then returns
            // null, since a signal may have put an earlier node at the front.
            if (waitNanos > 0L) {
                TimeoutWatchdog.condition.await(waitNanos, TimeUnit.NANOSECONDS)
                return null
            }
            TimeoutWatchdog.head!!.next = node.next
            node.next = null
            node.state = 2
            return node
        }

        /**
         * The fast path returns Typeface.DEFAULT only for style code 0, the default weight and no
         * family name. Otherwise a base typeface from the family, or DEFAULT, is re-created with
         * weight.value, and with the italic flag taken from whether style matches code 1.
         */
        @JvmStatic
        fun createTypeface(familyName: String?, weight: FontWeightValue, style: Int): Typeface {
            if (FontStyleCodes.matches(style, 0) && weight == FontWeightValue.defaultWeight && (familyName == null || familyName.isEmpty())) return Typeface.DEFAULT

            val baseTypeface = if (familyName == null) Typeface.DEFAULT else Typeface.create(familyName, 0)
            return Typeface.create(baseTypeface, weight.value, FontStyleCodes.matches(style, 1))
        }
    }
}
