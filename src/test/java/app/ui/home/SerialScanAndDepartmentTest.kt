package app.ui.home

import android.app.Application
import android.content.ComponentName
import android.graphics.ImageFormat
import android.graphics.Rect
import android.media.Image
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import androidx.test.core.app.ApplicationProvider
import api.ApiService
import app.legal.scanner.ScanCallback
import app.legal.ui.DepartmentDialog
import app.legal.ui.MultiActionLambda
import app.remote.DataRepository
import app.selneza.base.LoadingState
import app.ui.content.ContentViewModel
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.text.Text as RecognizedText
import com.quanolin.selneza.data.remote.model.api.Content
import com.quanolin.selneza.ui.nav.Home
import com.quanolin.selneza.ui.nav.VideosRoot
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import preferences.SharedPrefUtils

/** The serial scanner's analyzer on stand-in camera frames, and the department choice of an order. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SerialScanAndDepartmentTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }).around(compose)

    /** A camera frame (the device's stand-in) whose recognised text is [text]. */
    private inner class Frame(val text: String) : ImageProxy {
        var closed = false
        private val image = object : Image() {
            override fun getFormat() = ImageFormat.YUV_420_888
            override fun getWidth() = 640
            override fun getHeight() = 480
            override fun getTimestamp() = 0L
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            override fun getPlanes(): Array<Plane> = emptyArray()
            override fun close() {}
        }
        override fun close() { closed = true }
        override fun getCropRect() = Rect(0, 0, 640, 480)
        override fun setCropRect(rect: Rect?) {}
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getHeight() = 480
        override fun getWidth() = 640
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = emptyArray()
        override fun getImageInfo() = Proxy.newProxyInstance(ImageInfo::class.java.classLoader, arrayOf(ImageInfo::class.java)) { _, m, _ ->
            if (m.returnType == Int::class.javaPrimitiveType) 0 else if (m.returnType == Long::class.javaPrimitiveType) 0L else null
        } as ImageInfo
        override fun getImage(): Image = image
    }

    @Test
    fun aScannedTenCharacterCodeFillsTheSerialOnceAndStopsTheScan() {
        // The stand-in recognizer reads each frame's text.
        ScanCallback.recognize = { Tasks.forResult(RecognizedText((it as Frame).text, emptyList<Any>())) }
        val serial = mutableStateOf("")
        val isScanning = mutableStateOf(true)
        val analyzer = ScanCallback(19, serial, isScanning)
        fun feed(text: String) = Frame(text).also {
            analyzer.analyze(it)
            shadowOf(Looper.getMainLooper()).idle()
        }

        val short = feed("ABC-123")
        assertEquals("", serial.value)
        assertTrue(isScanning.value && short.closed)
        assertTrue(feed("ANAT-VIDEO").closed)
        assertEquals("ANAT-VIDEO", serial.value)
        assertFalse(isScanning.value)
        // A second code within 500 ms is not taken.
        feed("PHYS-VIDEO")
        assertEquals("ANAT-VIDEO", serial.value)
    }

    @Test
    fun pickingADepartmentClosesTheChoiceResetsAndOpensItsContents() {
        val noApi = Proxy.newProxyInstance(ApiService::class.java.classLoader, arrayOf(ApiService::class.java)) { _, _, _ -> null } as ApiService
        val viewModel = ContentViewModel(DataRepository(SharedPrefUtils(app), noApi, 2))
        viewModel.sendEvent(LoadingState)
        val order = mutableStateOf<Content?>(Content(contentId = 10, materialName = "Anatomy", contentType = "video", department = "3"))
        val show = mutableStateOf(true)
        lateinit var nav: NavHostController
        compose.setContent {
            nav = rememberNavController()
            NavHost(nav, startDestination = Home.INSTANCE) {
                composable<Home> {
                    if (show.value) DepartmentDialog(3, MultiActionLambda(viewModel, nav, show, order, 4)) { show.value = false }
                }
                composable<VideosRoot> { Text("videos " + it.toRoute<VideosRoot>()) }
            }
        }
        // Next with nothing picked only tells the user to pick.
        compose.onNodeWithText("Next").performClick()
        assertEquals("Choose a department first", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("Department 2").performClick()
        compose.onNodeWithText("Next").performClick()
        compose.onNodeWithText("videos " + VideosRoot("Anatomy", 2, "10")).assertExists()
        assertFalse(show.value)
        assertFalse(viewModel.state.value is LoadingState)
    }
}
