package app.navigation

import android.app.Activity
import android.view.Window
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavController
import app.anim.EnterTransitionLambda
import app.effects.DownloadState
import app.legal.ui2.ContentGridSingletons
import app.legal.ui2.SelectPositionAction
import app.selneza.pdf.PdfViewModel
import app.motion.ExitTransitionLambda
import app.nav.serializers.ComposableDestination
import app.nav.serializers.DestinationContent
import app.nav.serializers.SelectorLambda
import app.profile.ProfileMenuItemContent
import app.ui.home.HomeViewModel
import app.ui.home.IndexedItemContent
import app.update.AppUpdateHelper
import app.video.VideoRepository
import videoplayer.KeepScreenOnObserver
import com.quanolin.selneza.data.remote.model.api.File
import com.quanolin.selneza.ui.nav.Home
import com.quanolin.selneza.ui.nav.Orders
import com.quanolin.selneza.ui.nav.PdfRoot
import com.quanolin.selneza.ui.nav.ProfileRoot
import com.quanolin.selneza.ui.nav.VideoRoot
import com.quanolin.selneza.ui.nav.WishList
import app.media.Y_2
import j4.D_2
import j4.n_2
import k4.i_2
import k4.j_2
import H0.f_2
import U6.e_2
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.android.HandlerContext
import kotlinx.coroutines.future.b
import java.util.concurrent.CompletableFuture

/**
 * Several lambda bodies in one class; [kind] selects the body, the two captures hold its captured values.
 */
class NavLambda(val kind: Int, val firstCapture: Any?, val secondCapture: Any?) : (Any?) -> Any? {
    /**
     * Each kind expects specific capture and argument types, and a mismatch throws
     * ClassCastException. Every kind not listed, not only 11, falls through to the else branch.
     */
    public override fun invoke(p: Any?): Any? = when (kind) {
        0 -> {
            val event = p as K7.a_2
            // When event.a is not 2, no update is requested. The helper's onUpdateChecked callback
            // receives the current updateState instead.
            if (event.a != 2) {
                (firstCapture as AppUpdateHelper).let { helper ->
                    (helper.onUpdateChecked as (Any?) -> Any?).invoke(helper.updateState)
                }
            } else if (event.b != 5) {
                // This applies only when event.b is not 5, where the 1/1220 request is always
                // made. A null secondCapture counts as false and picks the 0/1221 request.
                if (secondCapture as Boolean? == true) {
                    (firstCapture as AppUpdateHelper).requestUpdate(event, 1, 1220)
                } else {
                    (firstCapture as AppUpdateHelper).requestUpdate(event, 0, 1221)
                }
            } else {
                (firstCapture as AppUpdateHelper).requestUpdate(event, 1, 1220)
            }
            Unit
        }

        // The callback receives the index before the flag is cleared, so it still sees the flag as
        // true.
        1 -> {
            val nextIndex = p as Int
            (firstCapture as (Any?) -> Any?)(nextIndex)
            (secondCapture as MutableState<Boolean>).value = false
            Unit
        }

        // The flag is read back from the stored state, so it reflects the processed text rather
        // than the raw input.
        2 -> {
            val newDigits = p as String
            (firstCapture as MutableState<String>).value = Ac.h.Q0(newDigits).toString()
            (secondCapture as MutableState<Boolean>).value = firstCapture.value.isEmpty()
            Unit
        }

        // Destinations are added to graphBuilder.i in the order Home, Orders, WishList,
        // ProfileRoot. Each one looks up the same i_2 navigator from graphBuilder.g and reuses one
        // enter lambda and one exit lambda for two builder slots each.
        3 -> {
            val graphBuilder = p as D_2
            val navController = firstCapture as NavController
            val homeViewModel = secondCapture as HomeViewModel
            val homeEnter = EnterTransitionLambda(28)
            val homeExit = ExitTransitionLambda(1)
            val homeTarget = DestinationContent(0, navController, homeViewModel)
            val homeLambda = f_2(true, 2040712196, homeTarget)
            (graphBuilder.g.b(e_2.v(i_2::class.java)) as i_2).let { navigator ->
                j_2(navigator, Home::class, homeLambda).let { builder -> builder.i = homeEnter; builder.j = homeExit; builder.k = homeEnter; builder.l = homeExit; builder.m = null; graphBuilder.i.add(builder.a()) }
            }
            val ordersEnter = SelectorLambda(0)
            val ordersExit = SelectorLambda(1)
            val ordersTarget = ComposableDestination(navController, 14)
            val ordersLambda = f_2(true, -1856678533, ordersTarget)
            (graphBuilder.g.b(e_2.v(i_2::class.java)) as i_2).let { navigator ->
                j_2(navigator, Orders::class, ordersLambda).let { builder -> builder.i = ordersEnter; builder.j = ordersExit; builder.k = ordersEnter; builder.l = ordersExit; builder.m = null; graphBuilder.i.add(builder.a()) }
            }
            val wishListEnter = SelectorLambda(2)
            val wishListExit = SelectorLambda(3)
            val wishListTarget = ComposableDestination(navController, 15)
            val wishListLambda = f_2(true, 2077829052, wishListTarget)
            (graphBuilder.g.b(e_2.v(i_2::class.java)) as i_2).let { navigator ->
                j_2(navigator, WishList::class, wishListLambda).let { builder -> builder.i = wishListEnter; builder.j = wishListExit; builder.k = wishListEnter; builder.l = wishListExit; builder.m = null; graphBuilder.i.add(builder.a()) }
            }
            val profileEnter = SelectorLambda(4)
            val profileExit = SelectorLambda(5)
            val profileTarget = ComposableDestination(navController, 13)
            val profileLambda = f_2(true, 1717369341, profileTarget)
            val navigatorName = e_2.v(i_2::class.java)
            (graphBuilder.g.b(navigatorName) as i_2).let { navigator ->
                j_2(navigator, ProfileRoot::class, profileLambda).let { builder -> builder.i = profileEnter; builder.j = profileExit; builder.k = profileEnter; builder.l = profileExit; builder.m = null; graphBuilder.i.add(builder.a()) }
            }
            Unit
        }

        // The header is added before the items, so it always comes first. An empty list yields a
        // grid with only the header.
        4 -> {
            val lazyGridScope = p as g0.h
            val list = firstCapture as List<Any?>
            val onContentClick = secondCapture as (Any?) -> Any?
            g0.h.S(lazyGridScope, SelectorLambda(9), ContentGridSingletons.headerContent)
            val size = list.size
            val keyLambda = J0.a_2(6, list)
            // onContentClick must also be a SelectPositionAction, or the cast throws.
            val itemLambda = f_2(true, 699646206, IndexedItemContent(list, list, onContentClick as SelectPositionAction, 1))
            lazyGridScope.T(size, keyLambda, itemLambda)
            Unit
        }

        // Kinds 5 and 6 return the result of the called function rather than Unit.
        5 -> {
            val e2 = p as Throwable
            val handlerContext = firstCapture as HandlerContext
            // secondCapture must be both a Runnable and a Y_2.
            val runnable = secondCapture as Runnable as Y_2
            HandlerContext.n(handlerContext, runnable, e2)
        }

        6 -> {
            val completable = secondCapture as Deferred<Any?>
            val e2 = p as Throwable
            val cf = firstCapture as CompletableFuture<Any?>
            b(cf, completable, e2)
        }

        // onFileOpened runs before navigation. A null materialName is passed as an empty string.
        7 -> {
            val file = p as File
            val pdfViewModel = firstCapture as PdfViewModel
            val navController = secondCapture as NavController
            pdfViewModel.onFileOpened()
            navController.navigate(PdfRoot(file.id.toString(), file.materialName ?: ""))
            Unit
        }

        8 -> {
            val lazyListScope = p as f0.f_2
            val user = firstCapture as MutableState<*>
            val navController = secondCapture as NavController
            // The range is inclusive, so four menu items are added, with indexes 0 to 3.
            for (i in 0..3) {
                f0.f_2.S(lazyListScope, f_2(true, -1078605836, ProfileMenuItemContent(user, navController, i)))
            }
            Unit
        }

        9 -> {
            p as DisposableEffectScope
            // With a null window no flag is set, but a DownloadState is still returned holding the
            // null window.
            val window = firstCapture as Window?
            // 8192 is WindowManager.LayoutParams.FLAG_SECURE
            window?.setFlags(8192, 8192)
            val activity = secondCapture as Activity?
            DownloadState(12, window, activity)
        }

        // Same steps as kind 7, but with the video repository and the VideoRoot destination.
        10 -> {
            val file2 = p as File
            val videoRepository = firstCapture as VideoRepository
            val navController = secondCapture as NavController
            videoRepository.onFileOpened()
            navController.navigate(VideoRoot(file2.id.toString(), file2.materialName ?: ""))
            Unit
        }

        else -> {
            p as DisposableEffectScope
            // secondCapture must be a Function2 that is also a KeepScreenOnObserver.
            val wrappedFunction = secondCapture as Function2<*, *, *>
            val keepScreenOnObserver = wrappedFunction as KeepScreenOnObserver
            val observer = n_2(keepScreenOnObserver, 2)
            val lifecycleOwner = firstCapture as LifecycleOwner
            // The observer is added to the lifecycle here. The returned DownloadState keeps both
            // the owner and the observer.
            lifecycleOwner.lifecycle.addObserver(observer)
            DownloadState(13, lifecycleOwner, observer)
        }
    }
}
