package app.ui

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentActivity
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.player2.PlayerDelegate
import app.player2.SurfaceContainerLayout
import app.playerui.VdoInitParams
import com.ralronia.aegis.R
import com.ralronia.aegis.ui.view.VdoPlayerControlView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import player.ui.PlayerUiFragment
import sdk.PlayerStandIns
import sdk.SdkTestEnv
import stubs.PlayerMetaServer
import java.lang.ref.WeakReference

/** The control bar on the SDK's player: a VdoPlayerControlView driving a PlayerDelegate that plays the HLS demo. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application::class)
class ControlBarTest {
    private lateinit var standIns: PlayerStandIns

    @Before
    fun startStandIns() {
        SdkTestEnv.reset(ApplicationProvider.getApplicationContext())
        standIns = PlayerStandIns()
    }

    @After
    fun stopStandIns() {
        standIns.stop()
    }

    private fun runUntil(what: String, condition: () -> Boolean) = SdkTestEnv.waitFor(what, condition)

    /** The control bar in an activity, on a delegate that has loaded the HLS demo. */
    private fun controlBar(): Pair<VdoPlayerControlView, PlayerDelegate> {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()
        val root = FrameLayout(activity)
        activity.setContentView(root)
        val player = ExoPlayer.Builder(activity).build()
        val container = SurfaceContainerLayout(activity, null, 0)
        root.addView(container)
        val delegate = PlayerDelegate(activity, player, container, WeakReference<Any>(null), WeakReference<Any>(null), WeakReference<Any>(null), null)
        val controlView = VdoPlayerControlView(activity, null)
        root.addView(controlView)
        controlView.setPlayer(delegate)
        delegate.load(VdoInitParams.online("otp", PlayerMetaServer.playbackInfo(PlayerMetaServer.HLS_VIDEO)))
        runUntil("READY") { delegate.getState() == 3 && controlView.clipInfo != null }
        return controlView to delegate
    }

    @Test
    fun playPauseAndForwardDriveThePlayer() {
        val (controlView, delegate) = controlBar()
        assertTrue(delegate.getPlayWhenReady())
        controlView.playPauseButton.performClick()
        assertFalse(delegate.getPlayWhenReady())
        controlView.playPauseButton.performClick()
        assertTrue(delegate.getPlayWhenReady())

        controlView.playPauseButton.performClick()
        val before = delegate.getCurrentPosition()
        controlView.fastForwardButton.performClick()
        // The demo is 10 s long: a 10 s step from the start lands at its end.
        runUntil("forward seek") { delegate.getCurrentPosition() >= before + 5000 }
    }

    @Test
    fun captionSearchHitSeeks() {
        val (controlView, delegate) = controlBar()
        controlView.playPauseButton.performClick()
        val english = delegate.getAllTracks().first { it.type == 3 && it.label == "English" }
        delegate.selectTracks(arrayOf(english))
        shadowOf(Looper.getMainLooper()).idle()

        controlView.showCaptionSearchDialog()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = controlView.searchDialog!!
        dialog.findViewById<SearchView>(R.id.et_search)!!.setQuery("second", true)
        val results = dialog.findViewById<RecyclerView>(R.id.rv_search_result)!!
        runUntil("a caption hit") { (results.adapter?.itemCount ?: 0) > 0 }
        results.measure(0, 0); results.layout(0, 0, 1080, 1920)
        results.getChildAt(0).performClick()
        runUntil("seek to the hit") { delegate.getCurrentPosition() in 3000L..4500L }
        assertFalse(dialog.isShowing)
    }

    @Test
    fun speedSheetSetsTheSpeed() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.Theme_Selneza)
        val fragment = PlayerUiFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.initialize { player, _ ->
            player!!.load(VdoInitParams.online("otp", PlayerMetaServer.playbackInfo(PlayerMetaServer.HLS_VIDEO)))
        }
        val holder = shadowOf(fragment.playerFragment!!.playerView.surfaceContainer.surfaceView).fakeSurfaceHolder
        holder.callbacks.forEach { it.surfaceCreated(holder) }
        runUntil("READY") { fragment.localPlayer?.getState() == 3 && fragment.playerControlView!!.clipInfo != null }

        fragment.playerControlView!!.speedButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = fragment.childFragmentManager.fragments.single { it is OptionsSheet }
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.list)!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        // The metadata offers 0.5, 1, 1.5 and 2.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.single { it.findViewById<TextView>(R.id.textTitle)!!.text == "1.5x" }
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1.5f, fragment.localPlayer!!.getPlaybackSpeed())
    }
}
