package app.navigation

import androidx.lifecycle.ViewModel
import app.auth.ui.AuthViewModel
import app.legal.account.AccountViewModel
import app.legal.ui2.ContentListViewModel
import app.notifications.NotificationViewModel
import app.pdf.loader.FileListViewModel
import app.selneza.pdf.PdfViewModel
import app.ui.content.ContentViewModel
import app.ui.home.HomeViewModel
import app.ui.wishlist.WishListViewModel
import app.video.VideoRepository
import app.wishlist.WishlistRepository
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.internal.GeneratedComponent
import details.DetailsViewModel
import emailconfirm.EmailConfirmViewModel
import emailentry.EmailEntryViewModel
import formfields.FormFieldsViewModel
import javax.inject.Provider
import videoplayer.VideoViewModel

/**
 * The view-model component: one per view model that HiltViewModelFactory creates. Each view model
 * class is built by ServiceProvider group 1 at its index in [VIEW_MODELS].
 */
class AppComponentHolder(@JvmField val singletonComponent: CrossPlatformFramework) :
    ViewModelComponent, GeneratedComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {

    override fun getHiltViewModelMap(): Map<Class<*>, Provider<ViewModel>> =
        VIEW_MODELS.withIndex().associate { (index, cls) -> cls to Provider { ServiceProvider(this, index, 1).get() as ViewModel } }

    override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = emptyMap()

    companion object {
        /** ServiceProvider's group-1 indexes, in order. */
        @JvmField
        val VIEW_MODELS: List<Class<out ViewModel>> = listOf(
            EmailConfirmViewModel::class.java, HomeViewModel::class.java, AuthViewModel::class.java,
            FormFieldsViewModel::class.java, ContentListViewModel::class.java, ContentViewModel::class.java,
            NotificationViewModel::class.java, FileListViewModel::class.java, PdfViewModel::class.java,
            AccountViewModel::class.java, WishListViewModel::class.java, EmailEntryViewModel::class.java,
            DetailsViewModel::class.java, VideoViewModel::class.java, VideoRepository::class.java,
            WishlistRepository::class.java,
        )
    }
}
