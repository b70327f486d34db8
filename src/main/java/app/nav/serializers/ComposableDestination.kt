/*
 * Draws the screen for one navigation route, or one page of a downloaded document inside a lazy
 * list, and picks the branch by the route index fixed when the instance is built. Each route
 * branch first checks the types of its receiver and argument. It then looks up the current
 * ViewModelStoreOwner, builds a factory and creation extras from it, obtains a view model of one
 * class, and passes that view model with the NavHostController held in target to a screen
 * composable. Some routes also read string or int values from the back stack entry's arguments and
 * pass them on. The list branch treats target as a DownloadResult and reads the state of the page
 * at the given index. It draws either the rendered bitmap or a white blank the size of the page.
 */
package app.nav.serializers

import app.legal.account.AccountViewModel
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.auth.ui.AuthViewModel
import app.download2.PageContent
import app.download2.PageState
import app.download2.PdfPageOrientationEffect
import app.download2.DownloadResult
import app.download2.SwitchedThunk
import app.selneza.download.LicenseDownloadUtils
import app.support.AppHelpers
import app.ui.content.ContentViewModel
import app.ui.home.HomeViewModel
import app.ui.util.WishListScreen
import app.ui.util.rememberHiltViewModelFactory
import app.util.AppScreens
import app.util.HomeContent
import app.util.EmailFieldValidators
import app.ui.wishlist.WishListViewModel
import utils.CommonUtils
import app.notifications.NotificationViewModel
import app.notifications.NotificationsScreen
import details.DetailsViewModel
import app.pdf.loader.FileListViewModel
import emailconfirm.EmailConfirmViewModel
import emailentry.EmailEntryViewModel
import app.util.FieldValidators
import app.selneza.pdf.PdfViewModel
import formfields.FormFieldsViewModel
import material.MaterialScreens
import app.legal.ui2.ContentListViewModel
import app.auth.ui.AuthFormValidators
import app.video.VideoRepository
import videoplayer.VideoViewModel

/**
 * Content of the navigation graph's composable destinations, chosen by [routeIndex].
 * The last branch draws one item of the page list held by [target].
 */
class ComposableDestination(
    @JvmField val target: Any,
    @JvmField val routeIndex: Int,
) {
    /**
     * Every call returns Unit. Routes 0 to 15 expect an AnimatedContentScope receiver, a
     * NavBackStackEntry entry and a NavHostController target. Any other index, negatives included,
     * expects a LazyItemScope receiver, an Int item index and a DownloadResult target. An argument of
     * the wrong type throws ClassCastException before anything is drawn.
     */
    @Composable
    operator fun invoke(receiver: Any?, argument: Any?): Any {
        // routeIndex is set once in the constructor, so an instance takes the same branch on every
        // recomposition, and wiring a route to a screen means choosing its index here.
        when (routeIndex) {
            0 -> {
                // The cast result is discarded and serves only as a type check; neither the scope
                // nor the entry is used later in this branch.
                receiver as AnimatedContentScope
                argument as NavBackStackEntry

                // Every route branch makes the same sequence of calls: the owner, the factory, the
                // extras, the view model, then the screen. A new branch should keep the same order.
                // With no owner available, error throws IllegalStateException and no screen is
                // drawn.
                val viewModelStoreOwner = LocalViewModelStoreOwner.current
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                // The factory and the extras below both come from this one owner, and all three go
                // together into obtainViewModel.
                val factory = rememberHiltViewModelFactory(viewModelStoreOwner)

                // An owner that does not implement HasDefaultViewModelProviderFactory gets the
                // fixed fallback CreationExtras.Empty instead of extras of its own.
                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.defaultViewModelCreationExtras else CreationExtras.Empty
                // obtainViewModel's result is cast to the class it was asked for; a value of
                // another class throws ClassCastException here, before any screen is drawn.
                val viewmodel = AppHelpers.obtainViewModel(AccountViewModel::class.java, viewModelStoreOwner, factory, extras) as AccountViewModel
                // target is cast only at the call, so a target that is not a NavHostController
                // fails after the view model has already been obtained.
                AppScreens.AccountScreen(target as NavHostController, viewmodel)
                // invoke is declared to return Any, so each branch returns Unit explicitly instead
                // of falling out of the when.
                return Unit
            }

            1 -> {
                receiver as AnimatedContentScope
                argument as NavBackStackEntry

                val viewModelStoreOwner = LocalViewModelStoreOwner.current
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = rememberHiltViewModelFactory(viewModelStoreOwner)

                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.defaultViewModelCreationExtras else CreationExtras.Empty
                val viewmodel = AppHelpers.obtainViewModel(AuthViewModel::class.java, viewModelStoreOwner, factory, extras) as AuthViewModel
                // This AuthFormValidators is the one imported from app.auth.ui, not the fully
                // qualified auth.AuthFormValidators that route 12 calls.
                AuthFormValidators.AuthFormScreen(target as NavHostController, viewmodel)
                return Unit
            }

            2 -> {
                receiver as AnimatedContentScope
                argument as NavBackStackEntry

                val viewModelStoreOwner = LocalViewModelStoreOwner.current
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = rememberHiltViewModelFactory(viewModelStoreOwner)

                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.defaultViewModelCreationExtras else CreationExtras.Empty
                val viewmodel = AppHelpers.obtainViewModel(FormFieldsViewModel::class.java, viewModelStoreOwner, factory, extras) as FormFieldsViewModel
                // Like routes 0, 1 and 3, this route reads nothing from the entry; the screen gets
                // only the controller and its view model.
                FieldValidators.FieldsScreen(target as NavHostController, viewmodel)
                return Unit
            }

            3 -> {
                receiver as AnimatedContentScope
                argument as NavBackStackEntry

                val viewModelStoreOwner = LocalViewModelStoreOwner.current
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = rememberHiltViewModelFactory(viewModelStoreOwner)

                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.defaultViewModelCreationExtras else CreationExtras.Empty
                val viewmodel = AppHelpers.obtainViewModel(EmailEntryViewModel::class.java, viewModelStoreOwner, factory, extras) as EmailEntryViewModel
                // Routes 3 and 13 both draw through EmailFieldValidators but obtain different view
                // model classes: EmailEntryViewModel here and EmailConfirmViewModel in route 13.
                EmailFieldValidators.EmailEntryScreen(target as NavHostController, viewmodel)
                return Unit
            }

            4 -> {
                receiver as AnimatedContentScope
                // Unlike routes 0 to 3, this branch keeps the entry because it reads arguments
                // from it below.
                val entry = argument as NavBackStackEntry

                val viewModelStoreOwner = LocalViewModelStoreOwner.current
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = rememberHiltViewModelFactory(viewModelStoreOwner)

                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.defaultViewModelCreationExtras else CreationExtras.Empty
                val viewmodel = AppHelpers.obtainViewModel(DetailsViewModel::class.java, viewModelStoreOwner, factory, extras) as DetailsViewModel
                // entry.arguments may be null or lack a key. A missing flag reads as false and a missing
                // group as an empty string.
                val isFromProfile = entry.arguments?.getBoolean("isFromProfile") ?: false
                val selectedGroup = entry.arguments?.getString("selectedGroup") ?: ""
                // Defaults are passed on as they are, so the details screen cannot tell an absent
                // group from one that was explicitly empty.
                AppHelpers.showDetailsScreen(target as NavHostController, viewmodel, isFromProfile, selectedGroup)
                return Unit
            }

            5 -> {
                receiver as AnimatedContentScope
                val entry = argument as NavBackStackEntry

                val viewModelStoreOwner = LocalViewModelStoreOwner.current
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = rememberHiltViewModelFactory(viewModelStoreOwner)

                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.defaultViewModelCreationExtras else CreationExtras.Empty
                val viewmodel = AppHelpers.obtainViewModel(PdfViewModel::class.java, viewModelStoreOwner, factory, extras) as PdfViewModel
                // materialName and contentId fall back to an empty string when the entry has no
                // arguments or lacks the key.
                val materialName = entry.arguments?.getString("materialName") ?: ""
                val contentId = entry.arguments?.getString("contentId") ?: ""
                // Bundle.getInt yields 0 for a key missing from an existing bundle, so the
                // fallback 1 applies only when the entry has no arguments at all. No bundle gives
                // 1, a bundle without department gives 0, and a bundle holding 3 gives 3.
                val department = entry.arguments?.getInt("department") ?: 1
                CommonUtils.FilesListScreen(target as NavHostController, viewmodel, materialName, contentId, department)
                return Unit
            }

            6 -> {
                receiver as AnimatedContentScope
                val entry = argument as NavBackStackEntry

                val viewModelStoreOwner = LocalViewModelStoreOwner.current
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = rememberHiltViewModelFactory(viewModelStoreOwner)

                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.defaultViewModelCreationExtras else CreationExtras.Empty
                val viewmodel = AppHelpers.obtainViewModel(VideoViewModel::class.java, viewModelStoreOwner, factory, extras) as VideoViewModel
                val fileId = entry.arguments?.getString("fileId") ?: ""
                val materialName = entry.arguments?.getString("materialName") ?: ""
                // showPlayerScreen takes the view model first and the controller second, the
                // reverse of the order used by the other screens here.
                AppHelpers.showPlayerScreen(viewmodel, target as NavHostController, fileId, materialName)
                return Unit
            }

            7 -> {
                receiver as AnimatedContentScope
                val entry = argument as NavBackStackEntry

                // The file id is read before the owner lookup and the material name after it; both
                // come from the same entry's arguments, and reading them does not depend on the
                // view model.
                val fileId = entry.arguments?.getString("fileId") ?: ""

                val viewModelStoreOwner = LocalViewModelStoreOwner.current
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = rememberHiltViewModelFactory(viewModelStoreOwner)

                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.defaultViewModelCreationExtras else CreationExtras.Empty
                val viewmodel = AppHelpers.obtainViewModel(FileListViewModel::class.java, viewModelStoreOwner, factory, extras) as FileListViewModel
                val materialName = entry.arguments?.getString("materialName") ?: ""
                // Both strings default to empty, so the download screen receives an empty fileId
                // when the route carried none.
                LicenseDownloadUtils.DownloadScreen(target as NavHostController, viewmodel, fileId, materialName)
                return Unit
            }

            8 -> {
                receiver as AnimatedContentScope
                argument as NavBackStackEntry

                val viewModelStoreOwner = LocalViewModelStoreOwner.current
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = rememberHiltViewModelFactory(viewModelStoreOwner)

                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.defaultViewModelCreationExtras else CreationExtras.Empty
                // Routes 8 and 14 run identical code: both obtain ContentViewModel and draw
                // AppScreens.OrdersScreen.
                val viewmodel = AppHelpers.obtainViewModel(ContentViewModel::class.java, viewModelStoreOwner, factory, extras) as ContentViewModel
                AppScreens.OrdersScreen(target as NavHostController, viewmodel)
                return Unit
            }

            9 -> {
                receiver as AnimatedContentScope
                argument as NavBackStackEntry

                val viewModelStoreOwner = LocalViewModelStoreOwner.current
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = rememberHiltViewModelFactory(viewModelStoreOwner)

                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.defaultViewModelCreationExtras else CreationExtras.Empty
                val viewmodel = AppHelpers.obtainViewModel(NotificationViewModel::class.java, viewModelStoreOwner, factory, extras) as NotificationViewModel
                // NotificationsScreen is called directly rather than through a holder object like
                // AppScreens or AppHelpers.
                NotificationsScreen(target as NavHostController, viewmodel)
                return Unit
            }

            10 -> {
                receiver as AnimatedContentScope
                argument as NavBackStackEntry

                val viewModelStoreOwner = LocalViewModelStoreOwner.current
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = rememberHiltViewModelFactory(viewModelStoreOwner)

                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.defaultViewModelCreationExtras else CreationExtras.Empty
                val viewmodel = AppHelpers.obtainViewModel(HomeViewModel::class.java, viewModelStoreOwner, factory, extras) as HomeViewModel
                // AppScreens also serves routes 0, 8 and 14; here it draws HomeContent with a
                // HomeViewModel.
                AppScreens.HomeContent(target as NavHostController, viewmodel)
                return Unit
            }

            11 -> {
                receiver as AnimatedContentScope
                val entry = argument as NavBackStackEntry

                val viewModelStoreOwner = LocalViewModelStoreOwner.current
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = rememberHiltViewModelFactory(viewModelStoreOwner)

                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.defaultViewModelCreationExtras else CreationExtras.Empty
                val viewmodel = AppHelpers.obtainViewModel(ContentListViewModel::class.java, viewModelStoreOwner, factory, extras) as ContentListViewModel
                val materialId = entry.arguments?.getString("materialId") ?: ""
                val materialName = entry.arguments?.getString("materialName") ?: ""
                // The department is turned into text for MaterialScreen. A value of 3 becomes "3",
                // an entry with no arguments becomes "1", and a bundle without the key becomes
                // "0".
                val department = (entry.arguments?.getInt("department") ?: 1).toString()
                // MaterialScreen takes the name before the id, the reverse of the order in which
                // they are read above.
                MaterialScreens.MaterialScreen(target as NavHostController, viewmodel, materialName, materialId, department)
                return Unit
            }

            12 -> {
                receiver as AnimatedContentScope
                val entry = argument as NavBackStackEntry

                val viewModelStoreOwner = LocalViewModelStoreOwner.current
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = rememberHiltViewModelFactory(viewModelStoreOwner)

                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.defaultViewModelCreationExtras else CreationExtras.Empty
                // A content's videos: the video list on its view model (VideoRepository).
                val viewmodel = AppHelpers.obtainViewModel(VideoRepository::class.java, viewModelStoreOwner, factory, extras) as VideoRepository
                val materialName = entry.arguments?.getString("materialName") ?: ""
                val contentId = entry.arguments?.getString("contentId") ?: ""
                // Unlike route 11, the department stays an Int here, as in route 5, with the same
                // rule: 1 only when there is no bundle, and 0 when the key is missing.
                val department = entry.arguments?.getInt("department") ?: 1
                // auth.AuthFormValidators is written fully qualified and names a different package
                // from the AuthFormValidators imported for route 1.
                auth.AuthFormValidators.VideosListScreen(target as NavHostController, viewmodel, materialName, contentId, department)
                return Unit
            }

            13 -> {
                receiver as AnimatedContentScope
                argument as NavBackStackEntry

                val viewModelStoreOwner = LocalViewModelStoreOwner.current
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = rememberHiltViewModelFactory(viewModelStoreOwner)

                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.defaultViewModelCreationExtras else CreationExtras.Empty
                val viewmodel = AppHelpers.obtainViewModel(EmailConfirmViewModel::class.java, viewModelStoreOwner, factory, extras) as EmailConfirmViewModel
                // Same sequence as route 3, but with the confirmation view model and the
                // confirmation screen.
                EmailFieldValidators.EmailConfirmScreen(target as NavHostController, viewmodel)
                return Unit
            }

            14 -> {
                receiver as AnimatedContentScope
                argument as NavBackStackEntry

                val viewModelStoreOwner = LocalViewModelStoreOwner.current
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = rememberHiltViewModelFactory(viewModelStoreOwner)

                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.defaultViewModelCreationExtras else CreationExtras.Empty
                // Same view model class and screen as route 8.
                val viewmodel = AppHelpers.obtainViewModel(ContentViewModel::class.java, viewModelStoreOwner, factory, extras) as ContentViewModel
                AppScreens.OrdersScreen(target as NavHostController, viewmodel)
                return Unit
            }

            15 -> {
                receiver as AnimatedContentScope
                argument as NavBackStackEntry

                val viewModelStoreOwner = LocalViewModelStoreOwner.current
                    ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = rememberHiltViewModelFactory(viewModelStoreOwner)

                val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) viewModelStoreOwner.defaultViewModelCreationExtras else CreationExtras.Empty
                val viewmodel = AppHelpers.obtainViewModel(WishListViewModel::class.java, viewModelStoreOwner, factory, extras) as WishListViewModel
                // WishListScreen is the top-level composable imported from app.ui.util and
                // receives only the controller and its view model.
                WishListScreen(target as NavHostController, viewmodel)
                return Unit
            }

            else -> {
                // As in the route branches, this cast is only a type check; the item scope is not
                // used afterwards.
                receiver as LazyItemScope
                // Any Number is accepted and truncated to Int, so a Long beyond the Int range
                // wraps: 4294967297L becomes 1.
                val index = (argument as Number).toInt()

                // run only confines the page values to this block; its result is dropped and Unit
                // is returned after it.
                run {
                    val pagesState = target as DownloadResult
                    // No range check is made here, so the index must name an existing entry of
                    // pages.
                    val content = pagesState.pages[index].state.value

                    // With Unit as its only key, the effect starts when this item enters
                    // composition and is disposed when the item leaves it. It is not restarted if
                    // pagesState or index change while the item stays composed.
                    DisposableEffect(Unit, effect = PdfPageOrientationEffect(pagesState, index))
                    // Both page forms share this 4 dp vertical padding, so a blank and the
                    // rendered page that replaces it keep the same spacing.
                    val modifier = Modifier.padding(vertical = 4.dp)

                    when (content) {
                        is PageState -> {
                            // The rendered page, as wide as the list.
                            val onRetry = SwitchedThunk(content as PageState, 0)
                            // getOrNull leaves the image without a description when pageTexts has
                            // no entry for this index, instead of throwing. FillWidth scales the
                            // bitmap uniformly to the list width, so a 1000 by 1400 bitmap in a
                            // 500 px row is drawn 700 px high.
                            Image(
                                bitmap = onRetry() as ImageBitmap,
                                contentDescription = pagesState.pageTexts.getOrNull(index),
                                modifier = modifier.fillMaxWidth(),
                                contentScale = ContentScale.FillWidth,
                            )
                        }

                        is PageContent -> {
                            // Until it is rendered, a white blank of the page's size stands in.
                            val page = content as PageContent
                            // LocalDensity supplies the Density scope in which toDp converts the
                            // page's pixel sizes; at density 2.0 a page of 800 by 1200 becomes 400
                            // by 600 dp.
                            with(LocalDensity.current) {
                                // The blank uses the page's own size rather than filling the
                                // width, and white is its only content until the state changes to
                                // a rendered page.
                                Box(modifier.size(page.first.toDp(), page.second.toDp()).background(Color.White))
                            }
                        }

                        else -> {
                            // Only content that is neither PageState nor PageContent reaches this
                            // branch, a null included, and it ends composition with
                            // IllegalStateException.
                            throw IllegalStateException("Unreachable")
                        }
                    }
                }
                // As in the route branches, the item branch returns Unit explicitly to satisfy the
                // declared Any result.
                return Unit
            }
        }
    }
}
