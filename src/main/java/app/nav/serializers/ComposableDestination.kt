package app.nav.serializers

import account.AccountViewModel
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import app.auth.ui.AuthViewModel
import app.download2.PageContent
import app.download2.PageState
import app.download2.PdfPageOrientationEffect
import app.download2.PdfPagesState
import app.download2.SwitchedThunk
import app.selneza.download.LicenseDownloadUtils
import app.support.AppHelpers
import app.ui.content.ContentViewModel
import app.ui.home.HomeViewModel
import app.ui.util.WishListScreen
import app.ui.util.rememberHiltViewModelFactory
import app.util.AppScreens
import app.util.EmailFieldValidators
import app.wishlist.WishListViewModel
import utils.CommonUtils
import destination.DestinationViewModel
import details.DetailsViewModel
import download.DownloadViewModel
import emailconfirm.EmailConfirmViewModel
import emailentry.EmailEntryViewModel
import errors.UnreachableException
import fields.FieldValidators
import fileslist.FilesListViewModel
import formfields.FormFieldsViewModel
import material.MaterialScreens
import materialdetails.MaterialDetailsViewModel
import orders.OrdersViewModel
import results.FutureResults
import validation.AuthFormValidators
import videoplayer.VideoViewModel

/**
 * Content of the navigation graph's composable destinations, chosen by [routeIndex].
 * The last branch draws one item of the page list held by [target].
 */
class ComposableDestination(
    @JvmField val target: Any,
    @JvmField val routeIndex: Int,
) : sc.g_2 {
    /**
     * Every call returns Unit. Routes 0 to 15 expect an X.j_2 receiver, a j4.l entry and a j4.F_2
     * target. Any other index, negatives included, expects a LazyItemScope receiver, an Int item
     * index and a PdfPagesState target. An argument of the wrong type throws ClassCastException
     * before anything is drawn.
     */
    override operator fun invoke(receiver: Any?, argument: Any?, composerArg: Any?, changedArg: Any?): Any {
        when (routeIndex) {
            0 -> {
                receiver as X.j_2
                argument as j4.l
                val composer = composerArg as z0.p_2
                (changedArg as Number).toInt()

                // Every route branch makes the same sequence of calls: two U calls, two q(false)
                // calls, then the screen. A new branch should keep the same counts and order.
                composer.U(1890788296)

                // With no owner available, error throws IllegalStateException and no screen is
                // drawn.
                val viewModelStoreOwner = H2.b_2.a(composer)
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                // The factory is built from the same owner that later holds the view model, so the
                // two stay tied to one store.
                val factory = rememberHiltViewModelFactory(viewModelStoreOwner, composer)

                composer.U(1729797275)
                // An owner that does not implement HasDefaultViewModelProviderFactory gets the
                // fixed fallback G2.a_2.c instead of extras of its own.
                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.d() else G2.a_2.c
                // The result is cast to the requested class, so the class passed in and the cast
                // must name the same type.
                val viewmodel = AppHelpers.obtainViewModel(AccountViewModel::class.java, viewModelStoreOwner, factory, extras, composer) as AccountViewModel
                composer.q(false)
                composer.q(false)
                AppScreens.AccountScreen(target as j4.F_2, viewmodel, composer, 72)
                return Unit
            }

            1 -> {
                receiver as X.j_2
                argument as j4.l
                val composer = composerArg as z0.p_2
                (changedArg as Number).toInt()

                composer.U(1890788296)

                val viewModelStoreOwner = H2.b_2.a(composer)
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = rememberHiltViewModelFactory(viewModelStoreOwner, composer)

                composer.U(1729797275)
                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.d() else G2.a_2.c
                val viewmodel = AppHelpers.obtainViewModel(AuthViewModel::class.java, viewModelStoreOwner, factory, extras, composer) as AuthViewModel
                composer.q(false)
                composer.q(false)
                AuthFormValidators.AuthFormScreen(target as j4.F_2, viewmodel, composer, 72)
                return Unit
            }

            2 -> {
                receiver as X.j_2
                argument as j4.l
                val composer = composerArg as z0.p_2
                (changedArg as Number).toInt()

                composer.U(1890788296)

                val viewModelStoreOwner = H2.b_2.a(composer)
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = rememberHiltViewModelFactory(viewModelStoreOwner, composer)

                composer.U(1729797275)
                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.d() else G2.a_2.c
                val viewmodel = AppHelpers.obtainViewModel(FormFieldsViewModel::class.java, viewModelStoreOwner, factory, extras, composer) as FormFieldsViewModel
                composer.q(false)
                composer.q(false)
                FieldValidators.FieldsScreen(target as j4.F_2, viewmodel, composer, 72)
                return Unit
            }

            3 -> {
                receiver as X.j_2
                argument as j4.l
                val composer = composerArg as z0.p_2
                (changedArg as Number).toInt()

                composer.U(1890788296)

                val viewModelStoreOwner = H2.b_2.a(composer)
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = rememberHiltViewModelFactory(viewModelStoreOwner, composer)

                composer.U(1729797275)
                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.d() else G2.a_2.c
                val viewmodel = AppHelpers.obtainViewModel(EmailEntryViewModel::class.java, viewModelStoreOwner, factory, extras, composer) as EmailEntryViewModel
                composer.q(false)
                composer.q(false)
                EmailFieldValidators.EmailEntryScreen(target as j4.F_2, viewmodel, composer, 72)
                return Unit
            }

            4 -> {
                receiver as X.j_2
                val entry = argument as j4.l
                val composer = composerArg as z0.p_2
                (changedArg as Number).toInt()

                composer.U(1890788296)

                val viewModelStoreOwner = H2.b_2.a(composer)
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = rememberHiltViewModelFactory(viewModelStoreOwner, composer)

                composer.U(1729797275)
                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.d() else G2.a_2.c
                val viewmodel = AppHelpers.obtainViewModel(DetailsViewModel::class.java, viewModelStoreOwner, factory, extras, composer) as DetailsViewModel
                composer.q(false)
                composer.q(false)
                // entry.b() may be null or lack a key. A missing flag reads as false and a missing
                // group as an empty string.
                val isFromProfile = entry.b()?.getBoolean("isFromProfile") ?: false
                val selectedGroup = entry.b()?.getString("selectedGroup") ?: ""
                AppHelpers.showDetailsScreen(target as j4.F_2, viewmodel, isFromProfile, selectedGroup, composer, 72)
                return Unit
            }

            5 -> {
                receiver as X.j_2
                val entry = argument as j4.l
                val composer = composerArg as z0.p_2
                (changedArg as Number).toInt()

                composer.U(1890788296)

                val viewModelStoreOwner = H2.b_2.a(composer)
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = rememberHiltViewModelFactory(viewModelStoreOwner, composer)

                composer.U(1729797275)
                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.d() else G2.a_2.c
                val viewmodel = AppHelpers.obtainViewModel(FilesListViewModel::class.java, viewModelStoreOwner, factory, extras, composer) as FilesListViewModel
                composer.q(false)
                composer.q(false)
                // Missing arguments fall back to an empty name, an empty id and department 1.
                val materialName = entry.b()?.getString("materialName") ?: ""
                val contentId = entry.b()?.getString("contentId") ?: ""
                val department = entry.b()?.getInt("department") ?: 1
                CommonUtils.FilesListScreen(target as j4.F_2, viewmodel, materialName, contentId, department, composer, 8)
                return Unit
            }

            6 -> {
                receiver as X.j_2
                val entry = argument as j4.l
                val composer = composerArg as z0.p_2
                (changedArg as Number).toInt()

                composer.U(1890788296)

                val viewModelStoreOwner = H2.b_2.a(composer)
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = rememberHiltViewModelFactory(viewModelStoreOwner, composer)

                composer.U(1729797275)
                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.d() else G2.a_2.c
                val viewmodel = AppHelpers.obtainViewModel(VideoViewModel::class.java, viewModelStoreOwner, factory, extras, composer) as VideoViewModel
                composer.q(false)
                composer.q(false)
                val fileId = entry.b()?.getString("fileId") ?: ""
                val materialName = entry.b()?.getString("materialName") ?: ""
                // This call takes the view model first and the target second, the reverse of the
                // other screens.
                AppHelpers.showPlayerScreen(viewmodel, target as j4.F_2, fileId, materialName, composer, 72)
                return Unit
            }

            7 -> {
                receiver as X.j_2
                val entry = argument as j4.l
                val composer = composerArg as z0.p_2
                (changedArg as Number).toInt()

                // fileId is read before the view model is obtained, unlike the other arguments of
                // this route. Missing values fall back to an empty string.
                val fileId = entry.b()?.getString("fileId") ?: ""

                composer.U(1890788296)

                val viewModelStoreOwner = H2.b_2.a(composer)
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = rememberHiltViewModelFactory(viewModelStoreOwner, composer)

                composer.U(1729797275)
                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.d() else G2.a_2.c
                val viewmodel = AppHelpers.obtainViewModel(DownloadViewModel::class.java, viewModelStoreOwner, factory, extras, composer) as DownloadViewModel
                composer.q(false)
                composer.q(false)
                val materialName = entry.b()?.getString("materialName") ?: ""
                LicenseDownloadUtils.DownloadScreen(target as j4.F_2, viewmodel, fileId, materialName, composer, 72)
                return Unit
            }

            8 -> {
                receiver as X.j_2
                argument as j4.l
                val composer = composerArg as z0.p_2
                (changedArg as Number).toInt()

                composer.U(1890788296)

                val viewModelStoreOwner = H2.b_2.a(composer)
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = rememberHiltViewModelFactory(viewModelStoreOwner, composer)

                composer.U(1729797275)
                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.d() else G2.a_2.c
                val viewmodel = AppHelpers.obtainViewModel(OrdersViewModel::class.java, viewModelStoreOwner, factory, extras, composer) as OrdersViewModel
                composer.q(false)
                composer.q(false)
                AppScreens.OrdersScreen(target as j4.F_2, viewmodel, composer, 72)
                return Unit
            }

            9 -> {
                receiver as X.j_2
                argument as j4.l
                val composer = composerArg as z0.p_2
                (changedArg as Number).toInt()

                composer.U(1890788296)

                val viewModelStoreOwner = H2.b_2.a(composer)
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = rememberHiltViewModelFactory(viewModelStoreOwner, composer)

                composer.U(1729797275)
                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.d() else G2.a_2.c
                val viewmodel = AppHelpers.obtainViewModel(DestinationViewModel::class.java, viewModelStoreOwner, factory, extras, composer) as DestinationViewModel
                composer.q(false)
                composer.q(false)
                com.bumptech.glide.d_2.c(target as j4.F_2, viewmodel, composer, 72)
                return Unit
            }

            10 -> {
                receiver as X.j_2
                argument as j4.l
                val composer = composerArg as z0.p_2
                (changedArg as Number).toInt()

                composer.U(1890788296)

                val viewModelStoreOwner = H2.b_2.a(composer)
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = rememberHiltViewModelFactory(viewModelStoreOwner, composer)

                composer.U(1729797275)
                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.d() else G2.a_2.c
                val viewmodel = AppHelpers.obtainViewModel(HomeViewModel::class.java, viewModelStoreOwner, factory, extras, composer) as HomeViewModel
                composer.q(false)
                composer.q(false)
                AppScreens.HomeContent(target as j4.F_2, viewmodel, composer, 8)
                return Unit
            }

            11 -> {
                receiver as X.j_2
                val entry = argument as j4.l
                val composer = composerArg as z0.p_2
                (changedArg as Number).toInt()

                composer.U(1890788296)

                val viewModelStoreOwner = H2.b_2.a(composer)
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = rememberHiltViewModelFactory(viewModelStoreOwner, composer)

                composer.U(1729797275)
                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.d() else G2.a_2.c
                val viewmodel = AppHelpers.obtainViewModel(MaterialDetailsViewModel::class.java, viewModelStoreOwner, factory, extras, composer) as MaterialDetailsViewModel
                composer.q(false)
                composer.q(false)
                // department is read as an Int and turned into text, so a missing value reaches
                // the screen as "1".
                val materialId = entry.b()?.getString("materialId") ?: ""
                val materialName = entry.b()?.getString("materialName") ?: ""
                val department = (entry.b()?.getInt("department") ?: 1).toString()
                MaterialScreens.MaterialScreen(target as j4.F_2, viewmodel, materialName, materialId, department, composer, 72)
                return Unit
            }

            12 -> {
                receiver as X.j_2
                val entry = argument as j4.l
                val composer = composerArg as z0.p_2
                (changedArg as Number).toInt()

                composer.U(1890788296)

                val viewModelStoreOwner = H2.b_2.a(composer)
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = rememberHiltViewModelFactory(viewModelStoreOwner, composer)

                composer.U(1729797275)
                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.d() else G2.a_2.c
                val viewmodel = AppHelpers.obtainViewModel(ContentViewModel::class.java, viewModelStoreOwner, factory, extras, composer) as ContentViewModel
                composer.q(false)
                composer.q(false)
                val materialName = entry.b()?.getString("materialName") ?: ""
                val contentId = entry.b()?.getString("contentId") ?: ""
                // department stays an Int here, with 1 as the default when the argument is absent.
                val department = entry.b()?.getInt("department") ?: 1
                AuthFormValidators.MaterialContentScreen(target as j4.F_2, viewmodel, materialName, contentId, department, composer, 8)
                return Unit
            }

            13 -> {
                receiver as X.j_2
                argument as j4.l
                val composer = composerArg as z0.p_2
                (changedArg as Number).toInt()

                composer.U(1890788296)

                val viewModelStoreOwner = H2.b_2.a(composer)
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = rememberHiltViewModelFactory(viewModelStoreOwner, composer)

                composer.U(1729797275)
                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.d() else G2.a_2.c
                val viewmodel = AppHelpers.obtainViewModel(EmailConfirmViewModel::class.java, viewModelStoreOwner, factory, extras, composer) as EmailConfirmViewModel
                composer.q(false)
                composer.q(false)
                EmailFieldValidators.EmailConfirmScreen(target as j4.F_2, viewmodel, composer, 72)
                return Unit
            }

            14 -> {
                receiver as X.j_2
                argument as j4.l
                val composer = composerArg as z0.p_2
                (changedArg as Number).toInt()

                composer.U(1890788296)

                val viewModelStoreOwner = H2.b_2.a(composer)
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = rememberHiltViewModelFactory(viewModelStoreOwner, composer)

                composer.U(1729797275)
                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.d() else G2.a_2.c
                // This route obtains the same view model type and shows the same screen as route
                // 8.
                val viewmodel = AppHelpers.obtainViewModel(OrdersViewModel::class.java, viewModelStoreOwner, factory, extras, composer) as OrdersViewModel
                composer.q(false)
                composer.q(false)
                AppScreens.OrdersScreen(target as j4.F_2, viewmodel, composer, 72)
                return Unit
            }

            15 -> {
                receiver as X.j_2
                argument as j4.l
                val composer = composerArg as z0.p_2
                (changedArg as Number).toInt()

                composer.U(1890788296)

                val viewModelStoreOwner = H2.b_2.a(composer)
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = rememberHiltViewModelFactory(viewModelStoreOwner, composer)

                composer.U(1729797275)
                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.d() else G2.a_2.c
                val viewmodel = AppHelpers.obtainViewModel(WishListViewModel::class.java, viewModelStoreOwner, factory, extras, composer) as WishListViewModel
                composer.q(false)
                composer.q(false)
                // The final argument is 8 here, as in routes 5, 10 and 12. The other routes pass
                // 72.
                WishListScreen(target as j4.F_2, viewmodel, composer, 8)
                return Unit
            }

            else -> {
                receiver as LazyItemScope
                val index = (argument as Number).toInt()
                val composer = composerArg as z0.p_2
                val changed = (changedArg as Number).toInt()

                // Skip the item when its index is unchanged and the composer allows skipping.
                val dirty = (if ((changed and 0x70) == 0) changed or (if (composer.e(index)) 32 else 16) else changed) and 0x2D1
                // A dirty value of 144 alone does not skip the item; when z() is false the page is
                // still drawn.
                if (dirty == 144 && composer.z()) {
                    composer.O()
                } else {
                    val pagesState = target as PdfPagesState
                    // pages[index] throws IndexOutOfBoundsException when the lazy list asks for an
                    // index outside pagesState.pages.
                    val content = z0.d_2.r(pagesState.pages[index].state, composer, 0x8).value

                    // The orientation effect runs before the when, so it is set up for every page
                    // value, including one that ends in the throw below.
                    z0.H_2.b(Unit, PdfPageOrientationEffect(pagesState, index), composer)

                    when (content) {
                        is PageState -> {
                            composer.T(-858166081)

                            val onRetry = SwitchedThunk(content as PageState, 0)

                            FutureResults.PageStateContent(onRetry, content.data, composer, 0)
                        }

                        is PageContent -> {
                            composer.T(-166220078)
                            val page = content as PageContent
                            E.e_2.a(page.first, page.second, composer, 0)
                        }

                        else -> {
                            // Each when branch opens with its own T key and shares the q(false)
                            // after the when. This branch calls q(false) itself because the throw
                            // means the shared call is never reached.
                            composer.T(-166232301)
                            composer.q(false)
                            // Reached when the page value is neither PageState nor PageContent,
                            // including null.
                            throw UnreachableException(9, false)
                        }
                    }
                    composer.q(false)
                }
                return Unit
            }
        }
    }
}
