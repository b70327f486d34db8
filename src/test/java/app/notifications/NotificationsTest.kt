package app.notifications

import android.app.Application
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.navigation.NavHostController
import androidx.paging.PagingSource
import app.auth.ui.AuthViewModel
import app.navigation.AppComponentHolder
import app.navigation.CrossPlatformFramework
import app.navigation.ServiceProvider
import com.quanolin.selneza.data.remote.model.api.Notification
import dagger.hilt.android.internal.modules.ApplicationContextModule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.ApiStubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationsTest {
    private val server = ApiStubServer.start(0)

    @After
    fun stop() {
        server.stop()
        System.clearProperty(ServiceProvider.BASE_URL_PROPERTY)
    }

    private fun notificationViewModel(): NotificationViewModel = runBlocking {
        System.setProperty(ServiceProvider.BASE_URL_PROPERTY, server.baseUrl())
        val viewModels = AppComponentHolder(CrossPlatformFramework(ApplicationContextModule(RuntimeEnvironment.getApplication())))
        (ServiceProvider(viewModels, 2, 1).get() as AuthViewModel).signIn("student@example.com", "password123", "device")
        ServiceProvider(viewModels, 6, 1).get() as NotificationViewModel
    }

    private suspend fun page(viewModel: NotificationViewModel, key: Int?): PagingSource.LoadResult.Page<Int, Notification> =
        NotificationPagingSource(viewModel.notificationsRepository)
            .load(PagingSource.LoadParams.Refresh(key, 5, false)) as PagingSource.LoadResult.Page<Int, Notification>

    @Test
    fun notificationsArePagedFromTheServer() = runBlocking {
        val viewModel = notificationViewModel()

        val first = page(viewModel, null)
        val second = page(viewModel, first.nextKey)

        assertEquals(listOf(1, 2, 3, 4, 5), first.data.map { it.id })
        assertEquals(listOf(6, 7), second.data.map { it.id })
        assertEquals(1, second.prevKey)
    }

    @Test
    fun openingAnUnreadNotificationMarksItReadAndShowsItsDialog() = runBlocking {
        val viewModel = notificationViewModel()
        val welcome = page(viewModel, null).data.first()
        val showDialog = mutableStateOf(false)
        val navController = NavHostController(RuntimeEnvironment.getApplication())

        NotificationClickHandler(0, welcome, viewModel, navController, mutableStateOf(null), mutableStateOf(null), showDialog)()
        val end = System.currentTimeMillis() + 60_000
        while (viewModel.state.value !is NotificationLoaded && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        assertTrue(viewModel.state.value is NotificationLoaded)
        assertTrue(showDialog.value)
        assertNotNull(page(viewModel, null).data.first().readAt)
    }
}
