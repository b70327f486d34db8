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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProgressTrackerTest {

    /** A player at position of duration (ms); only these two are read by trackProgress. */
    private fun player(position: Long, duration: Long) = Proxy.newProxyInstance(
        ExoPlayer::class.java.classLoader, arrayOf(ExoPlayer::class.java),
    ) { _, method, _ -> if (method.name == "getDuration") duration else position } as ExoPlayer

    @Test
    fun positionIsSavedOnceTheDurationIsKnownAndTheVideoMarkedWatchedAt80Percent() = runBlocking {
        val viewModels = AppComponentHolder(CrossPlatformFramework(ApplicationContextModule(RuntimeEnvironment.getApplication())))
        val viewModel = ServiceProvider(viewModels, 13, 1).get() as VideoViewModel
        val prefs = viewModel.repository.localStorage.preferences
        val video = FileDetails(id = 100, contentId = 10)
        viewModel.saveVideoProgress("100", 4000L)
        val watched = mutableStateOf(false)

        // Before the player is prepared its duration is unknown: the saved point stays.
        withTimeoutOrNull(300) { trackProgress(player(0L, C.TIME_UNSET), viewModel, video, watched) }
        assertEquals(4000L, prefs.getLong("videoProgress_100", -1))

        withTimeoutOrNull(300) { trackProgress(player(8500L, 10_000L), viewModel, video, watched) }
        assertEquals(8500L, prefs.getLong("videoProgress_100", -1))
        assertTrue(watched.value)
        assertEquals(setOf("100"), prefs.getStringSet("contentProgress_10", null))
    }
}
