package sdk

import android.app.Application
import android.os.Bundle
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult
import androidx.test.core.app.ApplicationProvider
import com.ralronia.aegis.player.internal.VdoPlaybackService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sdk.SdkTestEnv.waitFor
import stubs.PlayerMetaServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlaybackServiceJobTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var media: PlayerMetaServer

    @Before
    fun setUp() {
        SdkTestEnv.reset(app)
        media = PlayerMetaServer.start(0, "http://127.0.0.1:1")
    }

    @After
    fun tearDown() = media.stop()

    @Test
    fun stopCommandOfAConnectedControllerStopsPlayback() {
        val service = Robolectric.buildService(VdoPlaybackService::class.java).create().get()
        val player = service.sessionManager.pageState
        player.setMediaItem(MediaItem.fromUri(media.baseUrl() + "/media/" + PlayerMetaServer.DASH_VIDEO + "/manifest.mpd"))
        player.prepare()
        player.play()
        waitFor { player.playbackState == Player.STATE_READY }

        val connecting = MediaController.Builder(app, service.sessionHolder.token).buildAsync()
        waitFor { connecting.isDone }
        val controller = connecting.get()
        val stop = SessionCommand("VDO_COMMAND_STOP", Bundle.EMPTY)
        assertTrue(controller.availableSessionCommands.contains(stop))

        val result = controller.sendCustomCommand(stop, Bundle.EMPTY)
        waitFor { result.isDone }
        assertEquals(SessionResult.RESULT_SUCCESS, result.get().resultCode)
        assertEquals(Player.STATE_IDLE, player.playbackState)

        // A stopped (idle) player refuses a second stop.
        val again = controller.sendCustomCommand(stop, Bundle.EMPTY)
        waitFor { again.isDone }
        assertEquals(SessionResult.RESULT_ERROR_NOT_SUPPORTED, again.get().resultCode)
        controller.release()
    }
}
