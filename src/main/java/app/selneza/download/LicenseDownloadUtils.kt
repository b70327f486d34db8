/*
 * Holds static helpers for a PDF viewer screen and for downloading offline DRM licenses described
 * by DASH manifests. The composable starts a file load through the view model, copies each emitted
 * UI state into saveable flags, and builds a DownloadState from the loaded file's link for
 * FileListScreen. For licenses, createRequestFromParams pulls a token out of the request's DRM
 * info JSON into a ValueHolder. downloadLicenseFile loads the manifest, builds a DRM-bearing
 * format from its first video or audio representation and asks OfflineLicenseHelper for a key set
 * id. downloadWithErrorMapping wraps that call and turns every exception into a LicenseException
 * with a code and a debug code.
 */
package app.selneza.download

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.util.Log
import android.util.Pair
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.media3.common.Format
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.Util
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.dash.DashUtil
import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.dash.manifest.Period
import androidx.media3.exoplayer.dash.manifest.Representation
import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.exoplayer.drm.MediaDrmCallbackException
import androidx.media3.exoplayer.drm.OfflineLicenseHelper
import androidx.media3.exoplayer.drm.UnsupportedDrmException
import androidx.media3.exoplayer.source.chunk.BundledChunkExtractor
import androidx.media3.exoplayer.source.chunk.ChunkExtractor
import androidx.navigation.NavHostController
import app.download2.DownloadState
import app.download2.UrlSource
import app.integrity.IntegrityProviderHolder
import app.pdf.loader.FileListScreen
import app.pdf.loader.FileListViewModel
import app.pdf.loader.FileLoadLambda
import app.pdf.loader.HomeScreenContent
import app.pdf.loader.PdfFileLoaded
import app.player2.PlayerException
import app.selneza.base.ErrorEvent
import app.selneza.base.LoadingState
import app.selneza.base.UiEvent
import com.quanolin.selneza.data.remote.model.api.FileDetails
import drmconfig.DrmSettings
import license.LicenseException
import license.LicenseRequest
import license.LicenseSession
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import org.json.JSONException
import org.json.JSONObject
import results.ValueHolder
import theme.AppColors
import java.io.File
import java.io.IOException
import java.security.cert.CertificateException
import java.util.Objects
import javax.net.ssl.SSLHandshakeException

/**
 * Abstract and with members only in its companion, so it is used through these static helpers and
 * is never instantiated directly.
 */
abstract class LicenseDownloadUtils {

    companion object {
        @JvmField
        val NONE: Int = 0

        @JvmStatic
        fun modeEquals(first: Int, second: Int): Boolean {
            return first == second
        }

        /**
         * The PDF viewer route (PdfRoot): loads the file's details by id, then shows the document
         * from its link; a spinner while loading, a toast and pull to refresh on an error.
         */
        @OptIn(ExperimentalMaterial3Api::class)
        @Composable
        fun DownloadScreen(
            navController: NavHostController,
            viewModel: FileListViewModel,
            fileId: String?,
            title: String?
        ) {
            val idle = UiEvent()
            // Until the view model's flow emits, the screen sees the plain UiEvent, which matches
            // none of the branches below, so every flag keeps its saved value.
            val uiState = viewModel.state.collectAsState(idle)
            val fileDetailsState = rememberSaveable { mutableStateOf<FileDetails?>(null) }
            val context = LocalContext.current
            val configuration: Configuration = LocalConfiguration.current
            val isLandscapeState = rememberSaveable { mutableStateOf(false) }
            val isLoadingState = rememberSaveable { mutableStateOf(false) }
            val hasErrorState = rememberSaveable { mutableStateOf(false) }
            val errorMessageState = rememberSaveable { mutableStateOf("") }
            // Shown and toasted when an ErrorEvent's exception has no message.
            val defaultError = stringResource(2131952155)
            val pullToRefreshState = rememberPullToRefreshState()
            val isRefreshingState = rememberSaveable { mutableStateOf(false) }
            // A constant key makes each effect below run once when it enters composition, not
            // again on every recomposition.
            val effectKey = Unit
            // Stays null until file details exist, so FileListScreen receives no viewer state
            // before the first successful load.
            var playerState: DownloadState? = null
            // A null fileId is loaded as the empty string.
            LaunchedEffect(effectKey) { FileLoadLambda(viewModel, fileId ?: "")(this) }
            val state = uiState.value
            // A loading state leaves isRefreshingState untouched, so an ongoing pull to refresh
            // keeps its indicator until a loaded or error state clears it.
            if (state is LoadingState) {
                isLoadingState.value = true
                hasErrorState.value = false
            } else if (state is PdfFileLoaded) {
                isRefreshingState.value = false
                isLoadingState.value = false
                hasErrorState.value = false
                val details: FileDetails? = state.pdfFile
                // A loaded state without a file keeps the previously shown details instead of
                // clearing them.
                if (details != null) {
                    fileDetailsState.value = details
                }
            } else if (state is ErrorEvent) {
                isRefreshingState.value = false
                val message = state.exception.message
                errorMessageState.value = message ?: defaultError
                // This effect sits inside the error branch and is keyed on Unit, so the toast
                // appears when the branch enters composition, not on each recomposition while the
                // error is shown.
                LaunchedEffect(effectKey) {
                    Toast.makeText(context, errorMessageState.value, Toast.LENGTH_SHORT).show()
                }
                isLoadingState.value = false
                hasErrorState.value = true
            }
            if (fileDetailsState.value != null) {
                // Prefer the file link and fall back to its path
                val link = (fileDetailsState.value)?.link
                    ?: (fileDetailsState.value)?.path
                    ?: ""
                // The document is downloaded through a client built on the link's own host.
                val baseUrl = link.toHttpUrlOrNull()?.resolve("/")?.toString() ?: "http://localhost/"
                val request = UrlSource(link, baseUrl)
                // The viewer state is rebuilt only when the request changes.
                playerState = remember(link) { DownloadState(request, true, true) }
            }
            // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE.
            isLandscapeState.value = configuration.orientation == 2
            // When the context is not an Activity, the window is null and both flag calls below
            // are skipped.
            val activity = context as? Activity
            val window: Window? = activity?.window
            // No screenshots of the document while it is shown.
            DisposableEffect(effectKey) {
                window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
                onDispose { window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE) }
            }
            val background = AppColors.background
            Scaffold(
                topBar = { HomeScreenContent(navController, title ?: "", isLandscapeState)() },
                containerColor = background
            ) { padding ->
                FileListScreen(
                    isLandscapeState,
                    pullToRefreshState,
                    playerState,
                    viewModel,
                    isLoadingState,
                    hasErrorState,
                    isRefreshingState,
                    fileId ?: "",
                    errorMessageState,
                    fileDetailsState
                )(padding)
            }
        }

        /**
         * Builds the license request holder. A null drmInfoJson, or JSON without a "token" key,
         * gives a null token. Malformed JSON becomes LicenseException 1050 with debug code -1. The
         * request's mode and the fixed value 17 are passed along unchanged.
         */
        @JvmStatic
        @Throws(LicenseException::class)
        fun createRequestFromParams(context: Context?, request: LicenseRequest): ValueHolder {
            // Extract the token from the DRM info JSON if present
            val drmInfoJson = request.drmInfoJson
            val token: String? = if (drmInfoJson != null) {
                try {
                    val drmJson = JSONObject(drmInfoJson)
                    if (drmJson.has("token")) {
                        drmJson.getString("token")
                    } else {
                        null
                    }
                } catch (e1: JSONException) {
                    throw LicenseException(
                        1050,
                        -1,
                        e1.javaClass.simpleName + ": " + e1.message,
                        e1
                    )
                }
            } else {
                null
            }
            return ValueHolder(context, token, request.mode, 17)
        }

        @JvmStatic
        @Throws(IOException::class, JSONException::class)
        fun downloadLicenseFile(context: Context?, request: LicenseRequest, holder: ValueHolder?): ValueHolder {
            // The context must not be null, because the !! throws before any network work starts.
            val userAgent = Util.getUserAgent(context!!, "OffLicDlStep")
            val sourceFactory = DefaultHttpDataSource.Factory()
            sourceFactory.setUserAgent(userAgent)
            val manifest: DashManifest
            if (request.uri.startsWith("http")) {
                manifest = DashUtil.loadManifest(sourceFactory.createDataSource(), Uri.parse(request.uri))
            } else {
                val path = request.uri.replace("file://", "")
                manifest = DashUtil.loadManifest(sourceFactory.createDataSource(), Uri.fromFile(File(path)))
            }
            // A separate data source is used to read the initialization segment below.
            val source: HttpDataSource = sourceFactory.createDataSource()
            // Only the first period is examined, so DRM data that appears only in later periods is
            // not seen.
            val period: Period = manifest.getPeriod(0)

            // Use the video representation, or the audio one when there is none
            var representation: Representation? = period.adaptationSets.getOrNull(period.getAdaptationSetIndex(2))?.representations?.firstOrNull()
            val trackType: Int
            if (representation == null) {
                representation = period.adaptationSets.getOrNull(period.getAdaptationSetIndex(1))?.representations?.firstOrNull()
                trackType = 1
            } else {
                trackType = 2
            }
            val format: Format? = if (representation == null) {
                null
            } else {
                val manifestFormat: Format = representation.format
                val sampleFormat: Format?
                if (representation.initializationUri == null) {
                    sampleFormat = null
                } else {
                    // The extractor is fed the initialization segment to learn the sample formats
                    // in the stream. The finally block releases it even when loading fails.
                    val extractorHolder: ChunkExtractor = BundledChunkExtractor.Factory().createProgressiveMediaExtractor(trackType, manifestFormat, false, listOf(), null, PlayerId.UNSET)!!
                    try {
                        DashUtil.loadInitializationData(extractorHolder, source, representation, false)
                    } finally {
                        extractorHolder.release()
                    }
                    val formats = extractorHolder.sampleFormats
                    Assertions.checkNotNull(formats)
                    sampleFormat = formats!![0]
                }
                // When a stream format exists, the manifest's format info, including its DRM init
                // data, is merged into it.
                if (sampleFormat != null) sampleFormat.withManifestFormatInfo(manifestFormat) else manifestFormat
            }

            val scheme = request.drmScheme
            // The proxy path is only used when the request names a scheme and DrmSettings marks
            // that scheme as a proxy scheme.
            val useProxy = scheme != null && DrmSettings.isProxyScheme(scheme)
            // If the constructor throws, the catch below rethrows, so session is only read after
            // it was assigned.
            lateinit var session: LicenseSession
            val keySetId: ByteArray = try {
                session = LicenseSession(
                    context,
                    sourceFactory,
                    request.licenseServer,
                    request.headers,
                    request.drmInfoJson,
                    holder,
                    useProxy
                )
                val helper = session.helper as OfflineLicenseHelper
                // Synchronizing on the helper keeps two downloads through the same helper from
                // overlapping.
                synchronized(helper) {
                    // A usable format with DRM data is required. With no representation, format!!
                    // throws NullPointerException, and a format without drmInitData fails the state
                    // check.
                    Assertions.checkState(format!!.drmInitData != null)
                    helper.downloadLicense(format)
                }
            } catch (e1: Exception) {
                // The exception is logged and rethrown unchanged, so downloadWithErrorMapping
                // still sees its original type.
                Log.e("OffLicDlStep", Log.getStackTraceString(e1))
                throw e1
            }

            try {
                // Label and detail are read from the session, and the remaining license duration
                // is queried for the new key set, before the helper is released.
                val detail = session.detail as String?
                val label = session.label as String?
                val remaining: Pair<*, *> = (session.helper as OfflineLicenseHelper).getLicenseDurationRemainingSec(keySetId)
                remaining.first as Long
                remaining.second as Long
                Objects.toString(remaining.first)
                Objects.toString(remaining.second)
                (session.helper as OfflineLicenseHelper).release()
                // The result carries the key set id bytes, which a later offline playback needs to
                // restore the license.
                val result = ValueHolder(13, false)
                result.bytes = keySetId
                result.label = label
                result.detail = detail
                return result
            } catch (e1: Exception) {
                Log.e("OffLicDlStep", Log.getStackTraceString(e1))
                throw e1
            }
        }

        /**
         * Downloads the license and maps failures to [LicenseException] codes.
         */
        @JvmStatic
        fun downloadWithErrorMapping(context: Context?, request: LicenseRequest, holder: ValueHolder?): ValueHolder {
            // These defaults survive only for a DrmSessionException that has neither a
            // PlayerException in its cause chain nor a MediaDrmCallbackException as its direct
            // cause. That gives code 1060 and debug code -1.
            var code = 1060
            var debugCode = -1
            try {
                return downloadLicenseFile(context, request, holder)
            } catch (exception: DrmSession.DrmSessionException) {
                var message = DrmSession.DrmSessionException::class.java.simpleName + ": " + exception.message
                // Look for a player error anywhere in the cause chain
                var cause = exception.cause
                var playerException: PlayerException? = null
                // The whole cause chain is walked and the first PlayerException wins, even when it
                // is nested several levels deep.
                while (cause != null) {
                    if (cause is PlayerException) {
                        playerException = cause
                        break
                    }
                    cause = cause.cause
                }
                if (playerException != null) {
                    code = playerException.errorCode
                    // For player error codes 2036 and 2039, the integrity holder's token provider
                    // is cleared.
                    if (code >= 2029 && code <= 2039 && (code == 2036 || code == 2039)) {
                        IntegrityProviderHolder.getInstance(context).tokenProvider = null
                    }
                    val sslFailure = playerException.cause is SSLHandshakeException
                    // The HTTP status of the player error becomes the debug code, including on the
                    // TLS failure path.
                    debugCode = playerException.httpStatus
                    if (sslFailure) {
                        // A TLS handshake failure caused by a CertificateException maps to 1052.
                        // Any other handshake failure maps to 1053. Both use the fixed message.
                        code = if (playerException.cause?.cause is CertificateException) 1052 else 1053
                        message = "Unable to establish a secure connection"
                    } else {
                        message = playerException.errorMessage ?: PlayerException::class.java.simpleName
                    }
                } else if (exception.cause is MediaDrmCallbackException) {
                    // The licence callback's error carries the server's HTTP error as its cause.
                    val serverError = exception.cause?.cause
                    // For example, a 403 from the license server gives debug code 403 and the
                    // message "License denied: 403" with code 1050. A different cause keeps the
                    // session message but still gets 1050.
                    if (serverError is HttpDataSource.InvalidResponseCodeException) {
                        debugCode = serverError.responseCode
                        message = "License denied: $debugCode"
                    }
                    code = 1050
                }
                // When a player error was found, it is attached as the cause in place of the
                // session exception.
                throw LicenseException(code, debugCode, message, playerException ?: exception)
            } catch (e1: UnsupportedDrmException) {
                val message = e1.javaClass.simpleName + ": " + e1.message
                // UnsupportedDrmException and IllegalStateException both map to 1060. A format
                // with no drmInitData fails Assertions.checkState with an IllegalStateException
                // and lands here.
                throw LicenseException(1060, -1, message, e1)
            } catch (e1: IllegalStateException) {
                val message = e1.javaClass.simpleName + ": " + e1.message
                throw LicenseException(1060, -1, message, e1)
            } catch (e1: InterruptedException) {
                // The interrupt flag is restored before the exception is converted, so callers up
                // the stack can still see the interruption.
                Thread.currentThread().interrupt()
                throw LicenseException(1050, -1, e1.javaClass.simpleName + ": " + e1.message, e1)
            } catch (e1: Exception) {
                // Every other failure maps to 1050. This includes the NullPointerException from
                // format!! when no representation exists, and IOException or JSONException from
                // manifest loading.
                throw LicenseException(1050, -1, e1.javaClass.simpleName + ": " + e1.message, e1)
            }
        }
    }
}
