package com.quanolin.selneza

import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.Settings
import app.navigation.ServiceProvider
import com.quanolin.selneza.ui.MainActivity
import com.quanolin.selneza.ui.MainActivityStartTest
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import stubs.ApiStubServer

/**
 * The start command's host part (Robolectric stands in for the device; see README): the API
 * stand-in starts on loopback, then the real AppInstance and MainActivity run for a few seconds;
 * the runner prints the text on the screen and writes a screenshot of the window. Only
 * tools/start.sh runs it, not the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRunner {
    @Test
    fun start() {
        val server = ApiStubServer.start(0)
        if (System.getProperty(ServiceProvider.BASE_URL_PROPERTY) == null) System.setProperty(ServiceProvider.BASE_URL_PROPERTY, server.baseUrl())
        if (System.getProperty("selneza.remoteconfig") == null) System.setProperty("selneza.remoteconfig", "forceUpdate=false,isSecure=false")
        if (System.getProperty("selneza.update") == null) System.setProperty("selneza.update", "none")
        // A device always has an id, which the sign-in sends; Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "8b3f0c6e2a9d4175")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val seconds = System.getProperty("start.seconds", "5").toInt()
        repeat(seconds * 10) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            // Real time too, for the background work (the emulator check's thread).
            Thread.sleep(50)
        }
        println("== The screen (route " + activity.navController?.currentDestination?.route + ")")
        val root = activity.window.decorView
        MainActivityStartTest.texts(root).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File(System.getProperty("start.screenshot", "target/start.png"))
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== Screenshot: " + out.absolutePath)
        server.stop()
    }
}
