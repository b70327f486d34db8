package app.serial

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.Image
import android.util.Size
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.lifecycle.LifecycleCamera
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.toRoute
import app.legal.scanner.ScanCallback
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.text.Text
import com.quanolin.selneza.ui.SignedInApp
import com.quanolin.selneza.ui.nav.VideosRoot
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.StreamConfigurationMapBuilder

/** A paid content's serial (typed, pasted, scanned) and an order's department choice, as a signed-in student. */
@RunWith(RobolectricTestRunner::class)
class SerialJobTest {
    @get:Rule
    val app = SignedInApp()
    private val compose get() = app.compose
    private val application get() = RuntimeEnvironment.getApplication()

    /** Waits for the videos of the content picked, then checks their route. */
    private fun videosOpen(route: VideosRoot) {
        app.runUntil("its videos") { app.activity.navController!!.currentDestination!!.hasRoute(VideosRoot::class) }
        assertEquals(route, app.activity.navController!!.currentBackStackEntry!!.toRoute<VideosRoot>())
    }

    @Test
    fun aRegisteredSerialActivatesItsContentAndAnotherIsRefused() {
        app.server.addSerial(10, "ANAT-12345")
        app.tap("Anatomy")
        app.tap("Anatomy videos")
        compose.onNodeWithText("Serial code").performTextInput("ANAT-99999")
        compose.onNodeWithText("Activate").performClick()
        app.runUntil("the refusal") { ShadowToast.getTextOfLatestToast()?.contains("Invalid serial code") == true }

        // The registered one, pasted from the clipboard.
        app.tap("Anatomy videos")
        application.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("serial", "ANAT-12345"))
        compose.onNodeWithContentDescription("Paste").performClick()
        compose.onNodeWithText("Activate").performClick()
        app.waitFor("Bought")
        app.tap("Anatomy videos")
        videosOpen(VideosRoot("Anatomy", 1, "10"))
    }

    @Test
    fun scanShowsTheCameraAndARecognisedSerialFillsTheField() {
        // The host has no camera: a back camera on the camera service, the permission granted.
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        shadowOf(characteristics).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
        shadowOf(characteristics).set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, intArrayOf(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE))
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
            .addOutputSize(ImageFormat.PRIVATE, Size(320, 240)).addOutputSize(ImageFormat.YUV_420_888, Size(320, 240))
            .build())
        shadowOf(application.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA)
        // ML Kit's recogniser can't run on the JVM: its stand-in reads the serial on the frame.
        ScanCallback.recognize = { Tasks.forResult(Text("ANAT-12345", emptyList<Any>())) }

        // CameraX starts on its own threads, and the camera view waits for it with no bound.
        ProcessCameraProvider.getInstance(application).get(60, TimeUnit.SECONDS)
        app.tap("Anatomy")
        app.tap("Anatomy videos")
        compose.onNodeWithContentDescription("Scan").performClick()
        compose.onNodeWithText("Point the camera at the serial code").assertExists()
        // The host's camera delivers no frames: one frame goes to the analyser the scan bound.
        boundAnalyzer().analyze(frame())
        app.waitFor("ANAT-12345")
        compose.onNodeWithContentDescription("Stop scanning").assertDoesNotExist()
    }

    @Test
    fun anOrderOfTwoDepartmentsOpensThePickedOne() {
        app.server.addSerial(20, "PHYS-12345")
        app.post("contents/20/activate", "serial" to "PHYS-12345")
        app.tap("My orders")
        app.tap("Physiology videos")
        // Next with nothing picked only tells the user to pick.
        compose.onNodeWithText("Next").performClick()
        assertEquals("Choose a department first", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("Department 2").performClick()
        compose.onNodeWithText("Next").performClick()
        videosOpen(VideosRoot("Physiology", 2, "20"))
    }

    /** The analyser on the ImageAnalysis that the scan bound to the camera. */
    private fun boundAnalyzer(): ImageAnalysis.Analyzer {
        val repository = Class.forName("androidx.camera.lifecycle.LifecycleCameraRepository")
        val instance = repository.getDeclaredMethod("getInstance").apply { isAccessible = true }.invoke(null)
        val cameras = repository.getDeclaredMethod("getLifecycleCameras").apply { isAccessible = true }.invoke(instance) as Collection<*>
        val analysis = cameras.flatMap { (it as LifecycleCamera).useCases }.filterIsInstance<ImageAnalysis>().single()
        return ImageAnalysis::class.java.getDeclaredField("mSubscribedAnalyzer").apply { isAccessible = true }.get(analysis) as ImageAnalysis.Analyzer
    }

    /** A camera frame as CameraX hands it to an analyser. */
    private fun frame(): ImageProxy {
        val image = object : Image() {
            override fun getFormat() = ImageFormat.YUV_420_888
            override fun getWidth() = 320
            override fun getHeight() = 240
            override fun getTimestamp() = 0L
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            override fun getPlanes(): Array<Plane> = emptyArray()
            override fun close() {}
        }
        return Proxy.newProxyInstance(ImageProxy::class.java.classLoader, arrayOf(ImageProxy::class.java)) { _, method, _ ->
            if (method.name == "getImage") image else null
        } as ImageProxy
    }
}
