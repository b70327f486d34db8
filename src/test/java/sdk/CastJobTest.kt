package sdk

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import android.view.ContextThemeWrapper
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.cast.CastVdoPlayer
import app.playerui.VdoInitParams
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import player.ui.PlayerUiFragment
import sdk.SdkTestEnv.waitFor
import stubs.PlayerMetaServer

@RunWith(RobolectricTestRunner::class)
@Config(
    application = Application::class,
    shadows = [CastDeviceStandIn.ContextShadow::class, CastDeviceStandIn.ManagerShadow::class, CastDeviceStandIn.BaseSessionShadow::class,
        CastDeviceStandIn.SessionShadow::class, CastDeviceStandIn.ClientShadow::class, PlayServicesShadow::class],
    instrumentedPackages = ["com.google.android.gms.cast.framework", "com.google.android.gms.common"]
)
class CastJobTest {
    @Test
    fun castStandInTakesOverPlayback() {
        CastDeviceStandIn.reset()
        val standIns = PlayerStandIns()
        val player = CastVdoPlayer(CastContext.getSharedInstance(ApplicationProvider.getApplicationContext<Application>()))
        CastDeviceStandIn.startSession()

        player.load(VdoInitParams.online("otp", PlayerMetaServer.playbackInfo(PlayerMetaServer.CAST_VIDEO)))
        waitFor { player.state == 3 }
        // The receiver got the stand-in's manifest, with the playback info to adopt it by.
        val media = (player.remoteMediaClient as RemoteMediaClient).mediaInfo!!
        assertEquals(standIns.meta.baseUrl() + "/media/hls-demo/master.m3u8", media.contentId)
        assertTrue(player.loadIfConnected(VdoInitParams.online("otp", PlayerMetaServer.playbackInfo(PlayerMetaServer.CAST_VIDEO))))
        assertEquals("Cast demo", player.getMediaInfo()!!.title)
        assertTrue(player.isReady())

        player.setPlayWhenReady(false)
        assertFalse(player.isReady())
        player.seekTo(6000)
        assertEquals(6000L, player.getCurrentPosition())
        player.releasePlayer()
        standIns.stop()
    }

    @Test
    fun playerMadeFromAThemedContextSeeksAndReleases() {
        CastDeviceStandIn.reset()
        val player = CastVdoPlayer(ContextThemeWrapper(ApplicationProvider.getApplicationContext<Application>(), com.ralronia.aegis.R.style.Theme_Selneza))
        player.seekTo(6000)
        player.releasePlayer()
    }

    @Test
    fun castSessionTakesOverTheFragmentsPlaybackAndHandsItBackWhenItEnds() {
        CastDeviceStandIn.reset()
        val standIns = PlayerStandIns()
        SdkTestEnv.reset(ApplicationProvider.getApplicationContext())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(com.ralronia.aegis.R.style.Theme_Selneza)
        val fragment = PlayerUiFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val params = VdoInitParams.online("otp", PlayerMetaServer.playbackInfo(PlayerMetaServer.CAST_VIDEO))
        fragment.initialize { local, _ -> local!!.load(params) }
        val holder = shadowOf(fragment.playerFragment!!.playerView.surfaceContainer.surfaceView).fakeSurfaceHolder
        holder.callbacks.forEach { it.surfaceCreated(holder) }
        waitFor { (fragment.localPlayer?.getCurrentPosition() ?: 0) > 1000 }

        CastDeviceStandIn.startSession()
        val cast = fragment.castPlayer!!
        waitFor { cast.state == 3 }
        assertTrue(fragment.currentPlayer === cast)
        assertFalse(fragment.localPlayer!!.getPlayWhenReady())
        // The receiver starts where the local player stopped, and the cast view replaces the controls.
        assertTrue((cast.remoteMediaClient as RemoteMediaClient).approximateStreamPosition >= 1000)
        assertEquals(View.VISIBLE, fragment.castConnectView!!.visibility)
        assertEquals(View.GONE, fragment.playerControlView!!.visibility)
        // While the receiver plays this video, the cast view names it instead of offering "play on cast".
        assertEquals("Cast demo", fragment.castConnectView!!.titleView.text.toString())
        assertEquals(View.GONE, fragment.castConnectView!!.playOnCastView.visibility)

        CastDeviceStandIn.endSession()
        assertTrue(fragment.currentPlayer === fragment.localPlayer)
        assertEquals(View.GONE, fragment.castConnectView!!.visibility)
        assertEquals(View.VISIBLE, fragment.playerControlView!!.visibility)
        standIns.stop()
    }
}
