package app.selneza.pdf

import android.app.Application
import android.os.Looper
import androidx.lifecycle.viewModelScope
import app.auth.ui.AuthViewModel
import app.navigation.AppComponentHolder
import app.navigation.CrossPlatformFramework
import app.navigation.ServiceProvider
import app.selneza.base.BaseViewModel
import app.selneza.base.UiEvent
import app.ui.wishlist.WishListViewModel
import app.wishlist.WishListLoaded
import com.quanolin.selneza.data.remote.base.ResultWrapper
import com.quanolin.selneza.data.remote.model.api.File
import dagger.hilt.android.internal.modules.ApplicationContextModule
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.ApiStubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FavouritesTest {
    private val server = ApiStubServer.start(0)
    private lateinit var viewModels: AppComponentHolder

    @After
    fun stop() {
        server.stop()
        System.clearProperty(ServiceProvider.BASE_URL_PROPERTY)
    }

    private fun signIn() = runBlocking {
        System.setProperty(ServiceProvider.BASE_URL_PROPERTY, server.baseUrl())
        viewModels = AppComponentHolder(CrossPlatformFramework(ApplicationContextModule(RuntimeEnvironment.getApplication())))
        (ServiceProvider(viewModels, 2, 1).get() as AuthViewModel).signIn("student@example.com", "password123", "device")
    }

    /** Runs the main looper until the view model's event is of type T. */
    private inline fun <reified T : UiEvent> awaitEvent(viewModel: BaseViewModel): T {
        val end = System.currentTimeMillis() + 60_000
        while (viewModel.state.value !is T && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return viewModel.state.value as T
    }

    private fun notesOfAnatomy(pdfs: PdfViewModel): File {
        pdfs.loadFiles("11", 1)
        return awaitEvent<PdfsLoaded>(pdfs).files!!.single()
    }

    @Test
    fun favouriteToggleReportsTheFileAndTheServerKeepsIt() {
        signIn()
        val pdfs = ServiceProvider(viewModels, 8, 1).get() as PdfViewModel
        val notes = notesOfAnatomy(pdfs)

        pdfs.viewModelScope.launch(block = FavouriteToggleCoroutine(pdfs, notes))

        assertEquals(notes, awaitEvent<FavouriteToggled>(pdfs).pdf)
        val wishList = runBlocking { pdfs.repository.safeApiCall { pdfs.repository.apiService.fetchCurrent() } }
        assertEquals(listOf(110), (wishList as ResultWrapper.Success).data.map { it.id })
    }

    @Test
    fun wishListDeleteRemovesTheFileOnTheServer() {
        signIn()
        val pdfs = ServiceProvider(viewModels, 8, 1).get() as PdfViewModel
        val notes = notesOfAnatomy(pdfs)
        pdfs.viewModelScope.launch(block = FavouriteToggleCoroutine(pdfs, notes))
        awaitEvent<FavouriteToggled>(pdfs)
        val wishList = ServiceProvider(viewModels, 10, 1).get() as WishListViewModel
        wishList.getWishList()
        val listed = awaitEvent<WishListLoaded>(wishList).wishList!!.single()

        wishList.removeFromWishList(notes.copy(isFavourite = true))

        assertEquals(listed, awaitEvent<app.wishlist.FavouriteToggled>(wishList).file)
        wishList.getWishList()
        assertEquals(emptyList<Any>(), awaitEvent<WishListLoaded>(wishList).wishList)
    }
}
