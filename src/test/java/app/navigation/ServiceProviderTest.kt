package app.navigation

import android.app.Application
import app.auth.ui.AuthViewModel
import app.ui.home.HomeViewModel
import com.quanolin.selneza.data.remote.base.ResultWrapper
import com.quanolin.selneza.data.remote.model.api.HomeResponse
import dagger.hilt.android.internal.modules.ApplicationContextModule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.ApiStubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServiceProviderTest {
    private val server = ApiStubServer.start(0)

    @After
    fun stop() {
        server.stop()
        System.clearProperty(ServiceProvider.BASE_URL_PROPERTY)
    }

    @Test
    fun signedInViewModelReadsHomeFromTheServer() = runBlocking {
        System.setProperty(ServiceProvider.BASE_URL_PROPERTY, server.baseUrl())
        val viewModels = AppComponentHolder(CrossPlatformFramework(ApplicationContextModule(RuntimeEnvironment.getApplication())))

        val auth = ServiceProvider(viewModels, 2, 1).get() as AuthViewModel
        auth.signIn("student@example.com", "password123", "device")
        val home = ServiceProvider(viewModels, 1, 1).get() as HomeViewModel
        val result = home.remoteDataSource.safeApiCall { home.remoteDataSource.getHomeData() }

        val data = (result as ResultWrapper.Success<HomeResponse>).data
        assertEquals(listOf("Welcome", "New term"), data.banners!!.map { it!!.title })
        assertEquals(listOf("Anatomy", "Physiology"), data.materials!!.map { it!!.title })
    }
}
