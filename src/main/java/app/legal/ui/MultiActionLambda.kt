/*
 * Holds one-argument lambdas for several screens, where caseId picks the behaviour and four
 * untyped slots carry what each case needs. Case 0 closes the keyboard and checks the serial, case
 * 1 is a view factory that builds a camera preview and binds frame analysis to a lifecycle, case 2
 * fills a lazy grid, case 3 fetches detail for a confirmed serial, and any other id opens the
 * chosen material. The argument p1 is a Context, a grid scope, a serial string or a position
 * depending on the case, and the result is the built view or Unit.
 */
package app.legal.ui

import android.content.Context
import android.view.ViewGroup
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import app.legal.scanner.ScanCallback
import app.legal.ui2.ContentListViewModel
import app.legal.ui2.FetchDetailCoroutine
import app.ui.content.ContentViewModel
import app.ui.home.BannerCarousel
import app.ui.home.HomeViewModel
import app.ui.home.IndexedItemContent
import app.ui.home.MaterialsHeader
import com.quanolin.selneza.data.remote.model.api.Banner
import com.quanolin.selneza.data.remote.model.api.Content
import com.quanolin.selneza.ui.nav.PdfsRoot
import com.quanolin.selneza.ui.nav.VideosRoot
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
class MultiActionLambda(private val arg1: Any?, private val arg2: Any?, private val arg3: Any?, private val arg4: Any?, private val caseId: Int) : (Any?) -> Any? {

    /**
     * Used for the serial dialog: viewModel goes to arg1, selectedPosition to arg2,
     * showSerialDialog to arg3 and contents to arg4, the order case 3 casts back.
     */
    constructor(
        viewModel: ContentListViewModel,
        showSerialDialog: MutableState<Boolean>,
        contents: MutableState<List<Content>>,
        selectedPosition: MutableIntState
    ) : this(viewModel, selectedPosition, showSerialDialog, contents, 3)

    override operator fun invoke(p1: Any?): Any? = when (caseId) {
        0 -> {
            val focusManager = this.arg1 as FocusManager
            val serial = this.arg3 as MutableState<String>
            val isSerialError = this.arg4 as MutableState<Boolean>
            // The keyboard controller may be null, in which case only focus is cleared.
            focusManager.clearFocus()
            (this.arg2 as SoftwareKeyboardController?)?.hide()
            // Unlike the paste path, the serial is not trimmed here, so a lone space passes this
            // check.
            isSerialError.value = serial.value.length == 0
            Unit
        }
        1 -> {
            val cameraProviderFuture = this.arg1 as ListenableFuture<ProcessCameraProvider>
            val lifecycleOwner = this.arg2 as LifecycleOwner
            val serial = this.arg3 as MutableState<String>
            val isScanning = this.arg4 as MutableState<Boolean>
            val context = p1 as Context
            val previewView = PreviewView(context)
            previewView.setScaleType(PreviewView.ScaleType.FILL_CENTER)
            // -1 is MATCH_PARENT for both sides, so the preview fills whatever space its host
            // gives it.
            previewView.setLayoutParams(ViewGroup.LayoutParams(-1, -1))
            // get blocks the calling thread until the provider future completes.
            val cameraProvider = cameraProviderFuture.get()
            // Unbinding first releases use cases bound by an earlier run of this factory before
            // the new ones are bound.
            cameraProvider.unbindAll()
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(previewView.getSurfaceProvider())
            // With keep-only-latest, frames arriving while the analyzer is busy are dropped, so
            // analysis never queues up behind the camera.
            val imageAnalysis = ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
            val mainExecutor: Executor = ContextCompat.getMainExecutor(context)
            // Frames are analyzed on the main thread, and the analyzer is handed serial and
            // isScanning.
            imageAnalysis.setAnalyzer(mainExecutor, ScanCallback(19, serial, isScanning))
            val camera = cameraProvider.bindToLifecycle(
                lifecycleOwner,
                CameraSelector.DEFAULT_BACK_CAMERA,
                preview,
                imageAnalysis
            )
            // Cancels any running focus and metering action on the freshly bound camera.
            camera.cameraControl.cancelFocusAndMetering()
            // The preview view is returned for the hosting AndroidView to show.
            previewView
        }
        2 -> {
            val scope = p1 as LazyGridScope
            val banners = this.arg1 as List<*>
            val materials = this.arg2 as List<*>
            val viewModel = this.arg3 as HomeViewModel
            val navController = this.arg4 as NavController
            // The banner row and the header take the whole width of the grid.
            if (!banners.isEmpty()) {
                scope.item(span = { GridItemSpan(maxLineSpan) }) { BannerCarousel(banners as List<Banner>) }
            }
            // The header is added even when there are no materials, while the banner row only
            // appears when banners exist.
            scope.item(span = { GridItemSpan(maxLineSpan) }) { MaterialsHeader() }
            val materialItem = IndexedItemContent(materials, viewModel, navController, 0)
            // One grid cell per material; each cell passes its item scope and index to the shared
            // IndexedItemContent.
            scope.items(materials.size) { index -> materialItem(this, index) }
            Unit
        }
        3 -> {
            val serialText = p1 as String
            val viewModel = this.arg1 as ContentListViewModel
            val showSerialDialog = this.arg3 as MutableState<Boolean>
            val contents = this.arg4 as MutableState<List<Content>>
            val selectedPosition = this.arg2 as MutableIntState
            // The dialog closes before the lookup, so it stays hidden even if the lookup below
            // throws.
            showSerialDialog.value = false
            // get throws an IndexOutOfBoundsException if selectedPosition falls outside contents,
            // e.g. position 3 with three items.
            val contentId = contents.value.get(selectedPosition.intValue).contentId.toString()
            // The serial the user entered travels with the content id into the detail fetch.
            viewModel.viewModelScope.launch { FetchDetailCoroutine(viewModel, contentId, serialText).run() }
            Unit
        }
        else -> {
            // Any caseId above 3 lands here, with p1 the position of the picked item.
            val position = p1 as Int
            val viewModel = this.arg1 as ContentViewModel
            val navController = this.arg2 as NavController
            val showDepartmentDialog = this.arg3 as MutableState<Boolean>
            val currentOrder = this.arg4 as MutableState<Content>
            showDepartmentDialog.value = false
            // reset is called before navigating away from the content screen.
            viewModel.reset()
            // Only a contentType exactly equal to "video" opens VideosRoot; "pdf", "Video" or null
            // all go to PdfsRoot. A null materialName or contentId becomes the text "null" in the
            // route.
            val route: Any = if (currentOrder.value.contentType == "video") {
                VideosRoot(
                    currentOrder.value.materialName.toString(),
                    position,
                    currentOrder.value.contentId.toString()
                )
            } else {
                PdfsRoot(
                    currentOrder.value.materialName.toString(),
                    position,
                    currentOrder.value.contentId.toString()
                )
            }
            navController.navigate(route)
            Unit
        }
    }
}
