package app.download2

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import appupdate.UpdateInfo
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
import com.google.android.gms.tasks.CancellationTokenSource
import defaults.DefaultFactory
import effects.DisposeAction
import files.FileClickTask
import files.FileListViewModel
import home.BannerContent
import home.HomeItems
import kotlinx.coroutines.future.FutureKt
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.TasksKt
import l1.n0_2
import mainscreen.MainContent
import screens.ScreenContent
import app.ui.content.TextContentLambda
import update.UpdateChecker
import videos.VideoClickTask
import videos.VideoListViewModel
import java.util.concurrent.CompletableFuture

/**
 * One lambda type serves many callbacks: kind picks the body and target is the captured value,
 * cast per kind. Pairing a kind with the wrong target or argument type throws ClassCastException
 * when invoked.
 */
class SwitchedCallback(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : (Any?) -> Any? {
    /**
     * DefaultFactory with kind 15 falls through to the else branch, so DefaultFactory must be a
     * Function0.
     */
    constructor() : this(DefaultFactory, 15)

    // Each kind is a separate callback body sharing this class.
    override fun invoke(interceptor: Any?): Any? = when (kind) {
        0 -> {
            val listScope = interceptor as f0.f_2
            val pdf = target as DownloadResult
            // One list item per renderer page; a zero page count adds no items.
            val pageCount = pdf.renderer.pageCount
            val pageContent = ScreenContent(pdf, 16)
            f0.f_2.T(listScope, pageCount, H0.f_2(true, 852223196, pageContent))
            Unit
        }
        1 -> {
            val layerScope = interceptor as GraphicsLayerScope
            val state = target as DownloadState
            // The same factor on both axes keeps the page's aspect ratio; the offset then shifts
            // it after scaling.
            layerScope.scaleX = state.scale()
            layerScope.scaleY = state.scale()
            val offset = state.offset
            layerScope.translationX = offset.value.x
            layerScope.translationY = offset.value.y
            Unit
        }
        2 -> {
            val info = interceptor as UpdateInfo
            val checker = target as UpdateChecker
            // The flow starts only when both values match; any other update type or availability
            // leaves the update untouched.
            if (checker.updateType == 1 && info.availability == 3) {
                checker.startUpdateFlow(info, 1, 1220)
            }
            Unit
        }
        3 -> {
            val value = interceptor as Boolean
            val activity = target as MainActivity
            val content = H0.f_2(true, -1794771210, MainContent(activity, value, 1))
            val existing = activity.window.decorView
                .findViewById<ViewGroup>(android.R.id.content)
                .getChildAt(0) as? n0_2
            // Reusing the existing child swaps its content in place instead of stacking a second
            // root view.
            if (existing != null) {
                existing.setParentCompositionContext(null)
                existing.setContent(content)
            } else {
                val composeView = n0_2(activity)
                composeView.setParentCompositionContext(null)
                composeView.setContent(content)
                val decorView = activity.window.decorView
                // Owners are put on the decor view before setContentView attaches the new view, so
                // the view tree can resolve them once attached; owners already present are kept.
                if (decorView.findViewTreeLifecycleOwner() == null) {
                    decorView.setViewTreeLifecycleOwner(activity)
                }
                if (decorView.findViewTreeViewModelStoreOwner() == null) {
                    decorView.setViewTreeViewModelStoreOwner(activity)
                }
                if (decorView.findViewTreeSavedStateRegistryOwner() == null) {
                    decorView.setViewTreeSavedStateRegistryOwner(activity)
                }
                activity.setContentView(composeView, e.c_2.a)
            }
            val mainLooper = Looper.getMainLooper()
            // Posted to the main looper and runs 500 ms after the content above is set.
            Handler(mainLooper).postDelayed(PostedRunnable(activity, 13), 500L)
            Unit
        }
        4 -> {
            val navGraph = interceptor as j4.D_2
            val navController = target as j4.F_2
            val typeMap = emptyMap<Any?, Any?>()

            // Every destination below follows this shape: one transition is assigned to both i and
            // k, the other to both j and l, and m is cleared.
            val splashEnter = NavTransition(20)
            val splashExit = NavTransition(5)
            val splashContent = H0.f_2(true, 1921291312, ScreenContent(navController, 0))
            val rootProvider = navGraph.g
            val splashNavigator = rootProvider.b(U6.e_2.v(k4.i_2::class.java)) as k4.i_2
            val splash = k4.j_2(splashNavigator, Splash::class, splashContent)
            splash.i = splashEnter
            splash.j = splashExit
            splash.k = splashEnter
            splash.l = splashExit
            splash.m = null
            val rootDestinations = navGraph.i
            // Splash is the first destination added to the root graph.
            rootDestinations.add(splash.a())

            // Nested graph: login, register and reset password are added to authDestinations
            // first, and the finished graph is then added to rootDestinations.
            val authGraph = j4.D_2(rootProvider, Login, Authentication::class, typeMap)
            val loginEnter = NavTransition(12)
            val loginExit = NavTransition(13)
            val loginContent = H0.f_2(true, -684473259, ScreenContent(navController, 1))
            val authProvider = authGraph.g
            // Navigators for nested destinations come from the nested graph's own provider, not
            // from rootProvider.
            val loginNavigator = authProvider.b(U6.e_2.v(k4.i_2::class.java)) as k4.i_2
            val login = k4.j_2(loginNavigator, Login::class, loginContent)
            login.i = loginEnter
            login.j = loginExit
            login.k = loginEnter
            login.l = loginExit
            login.m = null
            val authDestinations = authGraph.i
            authDestinations.add(login.a())

            val registerEnter = NavTransition(14)
            val registerExit = NavTransition(15)
            val registerContent = H0.f_2(true, 1165478540, ScreenContent(navController, 2))
            val registerNavigator = authProvider.b(U6.e_2.v(k4.i_2::class.java)) as k4.i_2
            val register = k4.j_2(registerNavigator, Register::class, registerContent)
            register.i = registerEnter
            register.j = registerExit
            register.k = registerEnter
            register.l = registerExit
            register.m = null
            authDestinations.add(register.a())

            val resetEnter = NavTransition(16)
            val resetExit = NavTransition(17)
            val resetContent = H0.f_2(true, -1576401395, ScreenContent(navController, 3))
            val resetNavigator = authProvider.b(U6.e_2.v(k4.i_2::class.java)) as k4.i_2
            val resetPassword = k4.j_2(resetNavigator, ResetPassword::class, resetContent)
            resetPassword.i = resetEnter
            resetPassword.j = resetExit
            resetPassword.k = resetEnter
            resetPassword.l = resetExit
            resetPassword.m = null
            authDestinations.add(resetPassword.a())
            rootDestinations.add((authGraph as j4.A_2).a())

            val groupsEnter = NavTransition(18)
            val groupsExit = NavTransition(19)
            val groupsContent = H0.f_2(true, 1372446439, ScreenContent(navController, 4))
            val groupsNavigator = rootProvider.b(U6.e_2.v(k4.i_2::class.java)) as k4.i_2
            val groups = k4.j_2(groupsNavigator, Groups::class, groupsContent)
            groups.i = groupsEnter
            groups.j = groupsExit
            groups.k = groupsEnter
            groups.l = groupsExit
            groups.m = null
            rootDestinations.add(groups.a())

            // Same pattern as the auth graph: main's destinations are all added before mainGraph
            // itself joins rootDestinations, as the last root entry.
            val mainGraph = j4.D_2(rootProvider, Main, Application::class, typeMap)
            val mainEnter = NavTransition(21)
            val mainExit = NavTransition(22)
            val mainContent = H0.f_2(true, 1198627276, ScreenContent(navController, 10))
            val mainProvider = mainGraph.g
            val mainNavigator = mainProvider.b(U6.e_2.v(k4.i_2::class.java)) as k4.i_2
            val main = k4.j_2(mainNavigator, Main::class, mainContent)
            main.i = mainEnter
            main.j = mainExit
            main.k = mainEnter
            main.l = mainExit
            main.m = null
            val mainDestinations = mainGraph.i
            mainDestinations.add(main.a())

            val materialEnter = NavTransition(23)
            val materialExit = NavTransition(24)
            val materialContent = H0.f_2(true, 885845571, ScreenContent(navController, 11))
            val materialNavigator = mainProvider.b(U6.e_2.v(k4.i_2::class.java)) as k4.i_2
            val material = k4.j_2(materialNavigator, MaterialRoot::class, materialContent)
            material.i = materialEnter
            material.j = materialExit
            material.k = materialEnter
            material.l = materialExit
            material.m = null
            mainDestinations.add(material.a())

            val videosEnter = NavTransition(25)
            val videosExit = NavTransition(26)
            val videosContent = H0.f_2(true, -1245819516, ScreenContent(navController, 12))
            val videosNavigator = mainProvider.b(U6.e_2.v(k4.i_2::class.java)) as k4.i_2
            val videos = k4.j_2(videosNavigator, VideosRoot::class, videosContent)
            videos.i = videosEnter
            videos.j = videosExit
            videos.k = videosEnter
            videos.l = videosExit
            videos.m = null
            mainDestinations.add(videos.a())

            val pdfsEnter = NavTransition(27)
            val pdfsExit = NavTransition(2)
            val pdfsContent = H0.f_2(true, 917482693, ScreenContent(navController, 5))
            val pdfsNavigator = mainProvider.b(U6.e_2.v(k4.i_2::class.java)) as k4.i_2
            val pdfs = k4.j_2(pdfsNavigator, PdfsRoot::class, pdfsContent)
            pdfs.i = pdfsEnter
            pdfs.j = pdfsExit
            pdfs.k = pdfsEnter
            pdfs.l = pdfsExit
            pdfs.m = null
            mainDestinations.add(pdfs.a())

            val videoEnter = NavTransition(3)
            val videoExit = NavTransition(4)
            val videoContent = H0.f_2(true, -1214182394, ScreenContent(navController, 6))
            val videoNavigator = mainProvider.b(U6.e_2.v(k4.i_2::class.java)) as k4.i_2
            val video = k4.j_2(videoNavigator, VideoRoot::class, videoContent)
            video.i = videoEnter
            video.j = videoExit
            video.k = videoEnter
            video.l = videoExit
            video.m = null
            mainDestinations.add(video.a())

            val pdfEnter = NavTransition(6)
            val pdfExit = NavTransition(7)
            val pdfContent = H0.f_2(true, 949119815, ScreenContent(navController, 7))
            val pdfNavigator = mainProvider.b(U6.e_2.v(k4.i_2::class.java)) as k4.i_2
            val pdf = k4.j_2(pdfNavigator, PdfRoot::class, pdfContent)
            pdf.i = pdfEnter
            pdf.j = pdfExit
            pdf.k = pdfEnter
            pdf.l = pdfExit
            pdf.m = null
            mainDestinations.add(pdf.a())

            val ordersEnter = NavTransition(8)
            val ordersExit = NavTransition(9)
            val ordersContent = H0.f_2(true, -1182545272, ScreenContent(navController, 8))
            val ordersNavigator = mainProvider.b(U6.e_2.v(k4.i_2::class.java)) as k4.i_2
            val orders = k4.j_2(ordersNavigator, MyOrders::class, ordersContent)
            orders.i = ordersEnter
            orders.j = ordersExit
            orders.k = ordersEnter
            orders.l = ordersExit
            orders.m = null
            mainDestinations.add(orders.a())

            val notificationsEnter = NavTransition(10)
            val notificationsExit = NavTransition(11)
            val notificationsContent = H0.f_2(true, 980756937, ScreenContent(navController, 9))
            val notificationsNavigator = mainProvider.b(U6.e_2.v(k4.i_2::class.java)) as k4.i_2
            val notifications = k4.j_2(notificationsNavigator, NotificationRoot::class, notificationsContent)
            notifications.i = notificationsEnter
            notifications.j = notificationsExit
            notifications.k = notificationsEnter
            notifications.l = notificationsExit
            notifications.m = null
            mainDestinations.add(notifications.a())
            rootDestinations.add((mainGraph as j4.A_2).a())
            Unit
        }
        // The identity check stops infinite recursion when a collection contains itself, matching
        // the text AbstractCollection.toString prints.
        5 -> if (interceptor === target as AbstractCollection<*>?) "(this Collection)" else interceptor.toString()
        6 -> {
            val entry = interceptor as Map.Entry<*, *>
            val map = target as AbstractMap<*, *>
            val builder = StringBuilder()
            val key = entry.key
            // Key and value are each checked against the map, so an entry with key "a" whose value
            // is the map itself prints "a=(this Map)" instead of recursing.
            val keyPart = builder.append(if (key === map) "(this Map)" else key.toString()).append('=')
            val value = entry.value
            keyPart.append(if (value !== map) value.toString() else "(this Map)").toString()
        }
        7 -> {
            val listScope = interceptor as f0.f_2
            val list = target as List<*>
            // The banner row is added only when there are banners; the trailing item is always
            // added, so the list never ends up empty.
            if (list.isNotEmpty()) {
                val banners = BannerContent(0, list)
                f0.f_2.S(listScope, H0.f_2(true, 1792947901, banners))
            }
            f0.f_2.S(listScope, HomeItems.trailingItem)
            Unit
        }
        8 -> {
            val listScope = interceptor as f0.f_2
            // May be null; passed on unchanged to the text content.
            val paragraph = target as String?
            val textContent = TextContentLambda(paragraph, 0)
            f0.f_2.S(listScope, H0.f_2(true, 1933913766, textContent))
            Unit
        }
        9 -> {
            interceptor as DisposableEffectScope
            val window = target as Window?
            // 8192 is WindowManager.LayoutParams.FLAG_SECURE
            window?.setFlags(8192, 8192)
            DisposeAction(window, 9)
        }
        10 -> FutureKt.a(target as CompletableFuture<*>?, interceptor as Throwable?)
        11 -> TasksKt.c(target as CancellationTokenSource?, interceptor as Throwable?)
        12 -> {
            val file = interceptor as File
            val viewModel = target as FileListViewModel
            // Launched in viewModelScope, so the click task is cancelled when the ViewModel is
            // cleared.
            viewModel.viewModelScope.launch(block = FileClickTask(viewModel, file))
            Unit
        }
        13 -> {
            val video = interceptor as File
            val viewModel = target as VideoListViewModel
            // Same as the file click: the task lives only as long as the video ViewModel.
            viewModel.viewModelScope.launch(block = VideoClickTask(viewModel, video))
            Unit
        }
        // Only casts; the result is target itself, and either wrong type throws.
        14 -> {
            interceptor as Context
            target as ImageView
        }
        else -> (target as Function0<*>)
            .invoke()
    }
}
