package playerui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.media3.session.MediaController
import androidx.media3.session.MediaLibraryService
import app.player2.PlayerDelegate
import com.ralronia.aegis.player.internal.VdoPlaybackService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import java.util.concurrent.TimeUnit

/** The SDK view in service mode: initialize -> MediaController to VdoPlaybackService -> the delegate on the controller. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = android.app.Application::class)
class VdoPlayerViewServiceTest {
    @Test
    fun serviceModeAttachesTheSessionController() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.getSharedPreferences("com_ralronia_aegis_setting", 0).edit().putString("VDO_REQUESTED_PLAYBACK_MODE", "SERVICE").apply()
        // Robolectric binds no services itself: the bind reaches the created service's own binder.
        val service = Robolectric.buildService(VdoPlaybackService::class.java).create()
        val component = ComponentName(activity, VdoPlaybackService::class.java)
        shadowOf(activity.application).setComponentNameAndServiceForBindService(
            component, service.get().onBind(Intent(MediaLibraryService.SERVICE_INTERFACE).setComponent(component)))
        val view = VdoPlayerView(activity)
        activity.setContentView(view)
        var ready: PlayerDelegate? = null
        view.initialize { player, _ -> ready = player }
        // Robolectric draws no surface: its fake holder reports the surface as created.
        val holder = shadowOf(view.surfaceContainer.surfaceView).fakeSurfaceHolder
        holder.callbacks.forEach { it.surfaceCreated(holder) }
        val end = System.currentTimeMillis() + 60000
        while (ready == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
        }
        assertTrue("the controller connected", view.player is MediaController)
        assertSame(view.getPlayer(), ready)
        assertSame(view.player, ready!!.engine)
        assertEquals("SERVICE", activity.getSharedPreferences("com_ralronia_aegis_setting", 0).getString("VDO_PLAYING_PLAYBACK_MODE", null))
        view.release()
        service.destroy()
    }
}
