package sdk

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.cast.CastVdoPlayer
import app.playerui.VdoInitParams
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sdk.SdkTestEnv.waitFor
import stubs.LicenceServer
import stubs.PlayerMetaServer

@RunWith(RobolectricTestRunner::class)
@Config(
    application = Application::class,
    shadows = [CastDeviceStandIn.ContextShadow::class, CastDeviceStandIn.ManagerShadow::class, CastDeviceStandIn.BaseSessionShadow::class,
        CastDeviceStandIn.SessionShadow::class, CastDeviceStandIn.ClientShadow::class],
    instrumentedPackages = ["com.google.android.gms.cast.framework"]
)
class CastJobTest {
    @Test
    fun castStandInTakesOverPlayback() {
        CastDeviceStandIn.reset()
        val licence = LicenceServer.start(0)
        val meta = PlayerMetaServer.start(0, licence.baseUrl())
        System.setProperty("aegis.meta.base", meta.baseUrl())
        val player = CastVdoPlayer(CastContext.getSharedInstance(ApplicationProvider.getApplicationContext<Application>()))
        CastDeviceStandIn.startSession()

        player.load(VdoInitParams.online("otp", PlayerMetaServer.playbackInfo(PlayerMetaServer.CAST_VIDEO)))
        waitFor { player.state == 3 }
        // The receiver got the stand-in's manifest, with the playback info to adopt it by.
        val media = (player.remoteMediaClient as RemoteMediaClient).mediaInfo!!
        assertEquals(meta.baseUrl() + "/media/hls-demo/master.m3u8", media.contentId)
        assertTrue(player.loadIfConnected(VdoInitParams.online("otp", PlayerMetaServer.playbackInfo(PlayerMetaServer.CAST_VIDEO))))
        assertEquals("Cast demo", player.getMediaInfo()!!.title)
        assertTrue(player.isReady())

        player.setPlayWhenReady(false)
        assertFalse(player.isReady())
        player.seekTo(6000)
        assertEquals(6000L, player.getCurrentPosition())
        player.releasePlayer()
        meta.stop()
        licence.stop()
    }
}
