/*
 * Packs many small callbacks into one (Any?) -> Any? class. kind selects the body, target is the
 * captured value, and the invoke argument is whatever the caller supplies. Each branch casts both
 * values to the types it expects, so a kind paired with the wrong target or argument fails with
 * ClassCastException. The bodies cover lazy-list content for PDF pages, banners and text, and zoom
 * and pan of a graphics layer. They also cover the in-app update check, installing the activity's
 * Compose content, building the navigation graph, toString helpers for collections and maps, a
 * secure-window effect, and favourite toggles launched in ViewModel scopes.
 */
package app.download2

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.ComposeNavigatorDestinationBuilder
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import app.nav.serializers.ComposableDestination
import com.google.android.play.core.appupdate.AppUpdateInfo
import callbacks.PostedRunnable
import com.quanolin.selneza.data.remote.model.api.File
import com.quanolin.selneza.ui.MainActivity
import com.quanolin.selneza.ui.nav.Application
import com.quanolin.selneza.ui.nav.Authentication
import com.quanolin.selneza.ui.nav.Groups
import com.quanolin.selneza.ui.nav.Login
import com.quanolin.selneza.ui.nav.Main
import com.quanolin.selneza.ui.nav.MaterialRoot
import com.quanolin.selneza.ui.nav.MyOrders
import com.quanolin.selneza.ui.nav.NotificationRoot
import com.quanolin.selneza.ui.nav.PdfRoot
import com.quanolin.selneza.ui.nav.PdfsRoot
import com.quanolin.selneza.ui.nav.Register
import com.quanolin.selneza.ui.nav.ResetPassword
import com.quanolin.selneza.ui.nav.Splash
import com.quanolin.selneza.ui.nav.VideoRoot
import com.quanolin.selneza.ui.nav.VideosRoot
import defaults.DefaultFactory
import effects.DisposeAction
import app.selneza.pdf.FavouriteToggleCoroutine
import app.selneza.pdf.PdfViewModel
import home.BannerContent
import home.HomeItems
import kotlinx.coroutines.launch
import mainscreen.MainContent
import app.ui.content.TextContentLambda
import update.InAppUpdateHelper
import app.video.ToggleFavouriteCoroutine
import app.video.VideoRepository
import kotlin.reflect.KType

class SwitchedCallback(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : (Any?) -> Any? {
    /**
     * Kind 15 matches no numbered branch, so invoking this instance calls DefaultFactory as a
     * no-argument function and returns its result.
     */
    constructor() : this(DefaultFactory, 15)

    // Each kind is a separate callback body sharing this class.
    override fun invoke(interceptor: Any?): Any? = when (kind) {
        0 -> {
            val listScope = interceptor as LazyListScope
            val pdf = target as DownloadResult
            // Adds one lazy item per renderer page, so a document with zero pages adds no items.
            // The single ComposableDestination created below draws every index.
            val pageCount = pdf.renderer.pageCount
            val pageContent = ComposableDestination(pdf, 16)
            listScope.items(pageCount) { index -> pageContent(this, index) }
            Unit
        }
        1 -> {
            val layerScope = interceptor as GraphicsLayerScope
            val state = target as DownloadState
            // X and Y take the same value, so zoom stays uniform. The offset is read each time the
            // layer block runs, so the layer follows the current pan.
            layerScope.scaleX = state.scale()
            layerScope.scaleY = state.scale()
            val offset = state.offset
            layerScope.translationX = offset.value.x
            layerScope.translationY = offset.value.y
            Unit
        }
        2 -> {
            val info = interceptor as AppUpdateInfo
            val checker = target as InAppUpdateHelper
            // The update flow starts only when both checks pass. Otherwise the info is ignored and
            // nothing is requested.
            if (checker.updateType == 1 && info.updateAvailability() == 3) {
                checker.startUpdateFlow(info, 1, 1220)
            }
            Unit
        }
        3 -> {
            val value = interceptor as Boolean
            val activity = target as MainActivity
            val content: @Composable () -> Unit = { MainContent(activity, value, 1)() }
            // Looks for a ComposeView at index 0 of the content frame. If one exists, setContent
            // replaces its composition instead of stacking a second view.
            val existing = activity.window.decorView
                .findViewById<ViewGroup>(android.R.id.content)
                ?.getChildAt(0) as? ComposeView
            if (existing != null) {
                existing.setParentCompositionContext(null)
                existing.setContent(content)
            } else {
                val composeView = ComposeView(activity)
                composeView.setParentCompositionContext(null)
                composeView.setContent(content)
                val decorView = activity.window.decorView
                // A ComposeView needs lifecycle, ViewModel-store and saved-state owners in its
                // view tree when it attaches, so they are set on the decor view before
                // setContentView. Owners that are already present are left in place.
                if (decorView.findViewTreeLifecycleOwner() == null) {
                    decorView.setViewTreeLifecycleOwner(activity)
                }
                if (decorView.findViewTreeViewModelStoreOwner() == null) {
                    decorView.setViewTreeViewModelStoreOwner(activity)
                }
                if (decorView.findViewTreeSavedStateRegistryOwner() == null) {
                    decorView.setViewTreeSavedStateRegistryOwner(activity)
                }
                // The new view gets WRAP_CONTENT params, while the reuse path keeps whatever
                // params the existing view already has.
                activity.setContentView(composeView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
            val mainLooper = Looper.getMainLooper()
            // Posted on the main thread 500 ms after the content is set, in both the reuse path
            // and the new-view path.
            Handler(mainLooper).postDelayed(PostedRunnable(activity, 13), 500L)
            Unit
        }
        4 -> {
            val navGraph = interceptor as NavGraphBuilder
            val navController = target as NavHostController
            // With an empty map no custom NavType is registered, so route properties must use
            // argument types that Navigation supports by default.
            val typeMap = emptyMap<KType, NavType<*>>()

            // Every destination below follows this shape: one transition is assigned to both enter
            // and popEnter, the other to both exit and popExit, and sizeTransform is cleared.
            val splashEnter = NavTransition(20)
            val splashExit = NavTransition(5)
            // Route indices passed to destinationContent do not follow declaration order. Splash
            // is 0, Login 1, Register 2, ResetPassword 3 and Groups 4. PdfsRoot through
            // NotificationRoot are 5 to 9, then Main is 10, MaterialRoot 11 and VideosRoot 12.
            val splashContent = destinationContent(navController, 0)
            val rootProvider = navGraph.provider
            // authGraph and mainGraph are created with rootProvider, so every getNavigator call in
            // this branch asks the same provider.
            val splashNavigator = rootProvider.getNavigator(ComposeNavigator::class.java)
            val splash = ComposeNavigatorDestinationBuilder(splashNavigator, Splash::class, typeMap, splashContent)
            splash.enterTransition = enter(splashEnter)
            splash.exitTransition = exit(splashExit)
            splash.popEnterTransition = enter(splashEnter)
            splash.popExitTransition = exit(splashExit)
            splash.sizeTransform = null
            val rootDestinations = navGraph
            rootDestinations.addDestination(splash.build())

            // Nested graph whose start destination is Login. It holds Login, Register and
            // ResetPassword.
            val authGraph = NavGraphBuilder(rootProvider, Login.INSTANCE, Authentication::class, typeMap)
            val loginEnter = NavTransition(12)
            val loginExit = NavTransition(13)
            val loginContent = destinationContent(navController, 1)
            val authProvider = authGraph.provider
            val loginNavigator = authProvider.getNavigator(ComposeNavigator::class.java)
            val login = ComposeNavigatorDestinationBuilder(loginNavigator, Login::class, typeMap, loginContent)
            login.enterTransition = enter(loginEnter)
            login.exitTransition = exit(loginExit)
            login.popEnterTransition = enter(loginEnter)
            login.popExitTransition = exit(loginExit)
            login.sizeTransform = null
            val authDestinations = authGraph
            authDestinations.addDestination(login.build())

            val registerEnter = NavTransition(14)
            val registerExit = NavTransition(15)
            val registerContent = destinationContent(navController, 2)
            val registerNavigator = authProvider.getNavigator(ComposeNavigator::class.java)
            val register = ComposeNavigatorDestinationBuilder(registerNavigator, Register::class, typeMap, registerContent)
            register.enterTransition = enter(registerEnter)
            register.exitTransition = exit(registerExit)
            register.popEnterTransition = enter(registerEnter)
            register.popExitTransition = exit(registerExit)
            register.sizeTransform = null
            authDestinations.addDestination(register.build())

            val resetEnter = NavTransition(16)
            val resetExit = NavTransition(17)
            val resetContent = destinationContent(navController, 3)
            val resetNavigator = authProvider.getNavigator(ComposeNavigator::class.java)
            val resetPassword = ComposeNavigatorDestinationBuilder(resetNavigator, ResetPassword::class, typeMap, resetContent)
            resetPassword.enterTransition = enter(resetEnter)
            resetPassword.exitTransition = exit(resetExit)
            resetPassword.popEnterTransition = enter(resetEnter)
            resetPassword.popExitTransition = exit(resetExit)
            resetPassword.sizeTransform = null
            authDestinations.addDestination(resetPassword.build())
            // The auth graph is built and added to the root only after all three destinations are
            // in it. Destinations added after build() would not be part of the built graph.
            rootDestinations.addDestination(authGraph.build())

            val groupsEnter = NavTransition(18)
            val groupsExit = NavTransition(19)
            val groupsContent = destinationContent(navController, 4)
            val groupsNavigator = rootProvider.getNavigator(ComposeNavigator::class.java)
            val groups = ComposeNavigatorDestinationBuilder(groupsNavigator, Groups::class, typeMap, groupsContent)
            groups.enterTransition = enter(groupsEnter)
            groups.exitTransition = exit(groupsExit)
            groups.popEnterTransition = enter(groupsEnter)
            groups.popExitTransition = exit(groupsExit)
            groups.sizeTransform = null
            rootDestinations.addDestination(groups.build())

            // Second nested graph, starting at Main and holding eight destinations. Splash and
            // Groups sit directly on the root beside the two nested graphs.
            val mainGraph = NavGraphBuilder(rootProvider, Main.INSTANCE, Application::class, typeMap)
            val mainEnter = NavTransition(21)
            val mainExit = NavTransition(22)
            val mainContent = destinationContent(navController, 10)
            val mainProvider = mainGraph.provider
            val mainNavigator = mainProvider.getNavigator(ComposeNavigator::class.java)
            val main = ComposeNavigatorDestinationBuilder(mainNavigator, Main::class, typeMap, mainContent)
            main.enterTransition = enter(mainEnter)
            main.exitTransition = exit(mainExit)
            main.popEnterTransition = enter(mainEnter)
            main.popExitTransition = exit(mainExit)
            main.sizeTransform = null
            val mainDestinations = mainGraph
            mainDestinations.addDestination(main.build())

            val materialEnter = NavTransition(23)
            val materialExit = NavTransition(24)
            val materialContent = destinationContent(navController, 11)
            val materialNavigator = mainProvider.getNavigator(ComposeNavigator::class.java)
            val material = ComposeNavigatorDestinationBuilder(materialNavigator, MaterialRoot::class, typeMap, materialContent)
            material.enterTransition = enter(materialEnter)
            material.exitTransition = exit(materialExit)
            material.popEnterTransition = enter(materialEnter)
            material.popExitTransition = exit(materialExit)
            material.sizeTransform = null
            mainDestinations.addDestination(material.build())

            val videosEnter = NavTransition(25)
            val videosExit = NavTransition(26)
            val videosContent = destinationContent(navController, 12)
            val videosNavigator = mainProvider.getNavigator(ComposeNavigator::class.java)
            val videos = ComposeNavigatorDestinationBuilder(videosNavigator, VideosRoot::class, typeMap, videosContent)
            videos.enterTransition = enter(videosEnter)
            videos.exitTransition = exit(videosExit)
            videos.popEnterTransition = enter(videosEnter)
            videos.popExitTransition = exit(videosExit)
            videos.sizeTransform = null
            mainDestinations.addDestination(videos.build())

            val pdfsEnter = NavTransition(27)
            val pdfsExit = NavTransition(2)
            val pdfsContent = destinationContent(navController, 5)
            val pdfsNavigator = mainProvider.getNavigator(ComposeNavigator::class.java)
            val pdfs = ComposeNavigatorDestinationBuilder(pdfsNavigator, PdfsRoot::class, typeMap, pdfsContent)
            pdfs.enterTransition = enter(pdfsEnter)
            pdfs.exitTransition = exit(pdfsExit)
            pdfs.popEnterTransition = enter(pdfsEnter)
            pdfs.popExitTransition = exit(pdfsExit)
            pdfs.sizeTransform = null
            mainDestinations.addDestination(pdfs.build())

            val videoEnter = NavTransition(3)
            val videoExit = NavTransition(4)
            val videoContent = destinationContent(navController, 6)
            val videoNavigator = mainProvider.getNavigator(ComposeNavigator::class.java)
            val video = ComposeNavigatorDestinationBuilder(videoNavigator, VideoRoot::class, typeMap, videoContent)
            video.enterTransition = enter(videoEnter)
            video.exitTransition = exit(videoExit)
            video.popEnterTransition = enter(videoEnter)
            video.popExitTransition = exit(videoExit)
            video.sizeTransform = null
            mainDestinations.addDestination(video.build())

            val pdfEnter = NavTransition(6)
            val pdfExit = NavTransition(7)
            val pdfContent = destinationContent(navController, 7)
            val pdfNavigator = mainProvider.getNavigator(ComposeNavigator::class.java)
            val pdf = ComposeNavigatorDestinationBuilder(pdfNavigator, PdfRoot::class, typeMap, pdfContent)
            pdf.enterTransition = enter(pdfEnter)
            pdf.exitTransition = exit(pdfExit)
            pdf.popEnterTransition = enter(pdfEnter)
            pdf.popExitTransition = exit(pdfExit)
            pdf.sizeTransform = null
            mainDestinations.addDestination(pdf.build())

            val ordersEnter = NavTransition(8)
            val ordersExit = NavTransition(9)
            val ordersContent = destinationContent(navController, 8)
            val ordersNavigator = mainProvider.getNavigator(ComposeNavigator::class.java)
            val orders = ComposeNavigatorDestinationBuilder(ordersNavigator, MyOrders::class, typeMap, ordersContent)
            orders.enterTransition = enter(ordersEnter)
            orders.exitTransition = exit(ordersExit)
            orders.popEnterTransition = enter(ordersEnter)
            orders.popExitTransition = exit(ordersExit)
            orders.sizeTransform = null
            mainDestinations.addDestination(orders.build())

            val notificationsEnter = NavTransition(10)
            val notificationsExit = NavTransition(11)
            val notificationsContent = destinationContent(navController, 9)
            val notificationsNavigator = mainProvider.getNavigator(ComposeNavigator::class.java)
            val notifications = ComposeNavigatorDestinationBuilder(notificationsNavigator, NotificationRoot::class, typeMap, notificationsContent)
            notifications.enterTransition = enter(notificationsEnter)
            notifications.exitTransition = exit(notificationsExit)
            notifications.popEnterTransition = enter(notificationsEnter)
            notifications.popExitTransition = exit(notificationsExit)
            notifications.sizeTransform = null
            mainDestinations.addDestination(notifications.build())
            // Added last, so the root holds Splash, the auth graph, Groups and this graph, in that
            // order.
            rootDestinations.addDestination(mainGraph.build())
            Unit
        }
        // Guards against self-reference: an element that is the collection itself prints as a
        // placeholder instead of recursing. A null element prints as "null" through
        // Any?.toString().
        5 -> if (interceptor === target as AbstractCollection<*>?) "(this Collection)" else interceptor.toString()
        6 -> {
            val entry = interceptor as Map.Entry<*, *>
            val map = target as AbstractMap<*, *>
            val builder = StringBuilder()
            val key = entry.key
            // Builds key=value with the same self-reference guard on both sides. For an entry
            // whose key is 1 and whose value is the map itself, the result is 1=(this Map).
            val keyPart = builder.append(if (key === map) "(this Map)" else key.toString()).append('=')
            val value = entry.value
            keyPart.append(if (value !== map) value.toString() else "(this Map)").toString()
        }
        7 -> {
            val listScope = interceptor as LazyListScope
            val list = target as List<*>
            // Banners are added only for a non-empty list. The trailing item is always added, so
            // an empty list still yields exactly one item.
            if (list.isNotEmpty()) {
                val banners = BannerContent(0, list)
                listScope.item { banners(this) }
            }
            listScope.item(content = HomeItems.trailingItem)
            Unit
        }
        8 -> {
            val listScope = interceptor as LazyListScope
            val paragraph = target as String?
            val textContent = TextContentLambda(paragraph, 0)
            // Adds exactly one item whether or not the paragraph is null.
            listScope.item { textContent(this) }
            Unit
        }
        9 -> {
            interceptor as DisposableEffectScope
            val window = target as Window?
            // 8192 is WindowManager.LayoutParams.FLAG_SECURE
            window?.setFlags(8192, 8192)
            // The returned DisposeAction is this effect's disposal result. With a null window no
            // flag is set, but a DisposeAction is still returned.
            DisposeAction(window, 9)
        }
        // Kinds 10 and 11 were kotlinx-coroutines' own completion handlers (future and Play
        // services task cancellation), private to that library; nothing in the app makes them.
        12 -> {
            val file = interceptor as File
            val viewModel = target as PdfViewModel
            // Launched in viewModelScope, so the favourite toggle is cancelled when the ViewModel
            // is cleared.
            viewModel.viewModelScope.launch(block = FavouriteToggleCoroutine(viewModel, file))
            // Returns Unit before the toggle has run, so callers cannot observe its outcome here.
            Unit
        }
        13 -> {
            val video = interceptor as File
            val viewModel = target as VideoRepository
            // Follows the same pattern as kind 12 for videos: the call returns Unit at once and
            // the toggle runs later in the repository's viewModelScope.
            viewModel.viewModelScope.launch { ToggleFavouriteCoroutine(viewModel, video).run() }
            Unit
        }
        14 -> {
            // Both casts only check types. The Context is not used further, and the ImageView
            // target is returned unchanged.
            interceptor as Context
            target as ImageView
        }
        else -> (target as Function0<*>)
            .invoke()
    }
}

/** The content of a root-graph destination: the route's screen drawn by [ComposableDestination]. */
private fun destinationContent(
    navController: NavHostController,
    routeIndex: Int
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    ComposableDestination(navController, routeIndex)(this, entry)
}

/**
 * These casts check only that a NavTransition is a one-argument function. The receiver and result
 * types are unchecked, so a mismatch would surface when Navigation invokes the transition rather
 * than here.
 */
@Suppress("UNCHECKED_CAST")
private fun enter(transition: NavTransition) =
    transition as AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition?

@Suppress("UNCHECKED_CAST")
private fun exit(transition: NavTransition) =
    transition as AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition?
