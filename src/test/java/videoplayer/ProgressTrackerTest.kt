package videoplayer

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import app.navigation.AppComponentHolder
import app.navigation.CrossPlatformFramework
import app.navigation.ServiceProvider
import com.quanolin.selneza.data.remote.model.api.FileDetails
import dagger.hilt.android.internal.modules.ApplicationContextModule
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** trackProgress's edges that VideoScreenTest's playback doesn't reach. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProgressTrackerTest {

    /** A player at position of duration (ms); only these two are read by trackProgress. */
    private fun player(position: Long, duration: Long) = Proxy.newProxyInstance(
        ExoPlayer::class.java.classLoader, arrayOf(ExoPlayer::class.java),
    ) { _, method, _ -> if (method.name == "getDuration") duration else position } as ExoPlayer

    @Test
    fun theSavedPointStaysUntilTheDurationIsKnownAndAFinishedVideoStartsOver() = runBlocking {
        val viewModels = AppComponentHolder(CrossPlatformFramework(ApplicationContextModule(RuntimeEnvironment.getApplication())))
        val viewModel = ServiceProvider(viewModels, 13, 1).get() as VideoViewModel
        val prefs = viewModel.repository.localStorage.preferences
        val video = FileDetails(id = 100, contentId = 10)
        viewModel.saveVideoProgress("100", 4000L)

        // Before the player is prepared its duration is unknown: the saved point stays.
        withTimeoutOrNull(300) { trackProgress(player(0L, C.TIME_UNSET), viewModel, video, mutableStateOf(false)) }
        assertEquals(4000L, prefs.getLong("videoProgress_100", -1))

        // A finished video starts over next time.
        withTimeoutOrNull(300) { trackProgress(player(10_000L, 10_000L), viewModel, video, mutableStateOf(true)) }
        assertEquals(0L, prefs.getLong("videoProgress_100", -1))
    }
}
