/*
 * Runs one of several single-argument bodies picked by kind, each reading its two captures by
 * casting them to the types that body expects, so a capture of the wrong type fails with a
 * ClassCastException only when invoke runs. The bodies handle an in-app update check result, write
 * Compose state from a chosen index or typed text, register four tab destinations on a navigation
 * graph, fill a lazy grid and a lazy list, open a file on the PDF or video route, and start
 * disposable effects. The private helpers at the end adapt the untyped lambdas to the function
 * types the navigation builder takes.
 */
package app.navigation

import android.app.Activity
import android.view.Window
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.ComposeNavigatorDestinationBuilder
import app.download2.NavTransition
import app.legal.ui2.ContentGridSingletons
import app.legal.ui2.SelectPositionAction
import app.selneza.pdf.PdfViewModel
import app.nav.serializers.ComposableDestination
import app.nav.serializers.DestinationContent
import app.nav.serializers.NavRouteLambdas
import app.profile.ProfileMenuItemContent
import app.ui.home.HomeViewModel
import app.ui.home.IndexedItemContent
import app.video.VideoRepository
import com.google.android.play.core.appupdate.AppUpdateInfo
import effects.DisposeAction
import update.InAppUpdateHelper
import videoplayer.KeepScreenOnObserver
import com.quanolin.selneza.data.remote.model.api.File
import com.quanolin.selneza.ui.nav.Home
import com.quanolin.selneza.ui.nav.Orders
import com.quanolin.selneza.ui.nav.PdfRoot
import com.quanolin.selneza.ui.nav.ProfileRoot
import com.quanolin.selneza.ui.nav.VideoRoot
import com.quanolin.selneza.ui.nav.WishList

/**
 * Several lambda bodies in one class; [kind] selects the body, the two captures hold its captured values.
 */
class NavLambda(val kind: Int, val firstCapture: Any?, val secondCapture: Any?) : (Any?) -> Any? {
    /**
     * p's type depends on kind and is cast in each branch. Most branches return Unit; kinds 9 and
     * else return a DisposeAction for the surrounding effect. Any kind not matched below, such as
     * 5, 6 or 11, runs the else branch.
     */
    public override fun invoke(p: Any?): Any? = when (kind) {
        0 -> {
            // Traced: availability 2 with priority 5 requests 1/1220 whatever secondCapture holds;
            // availability 2, priority 3 and secondCapture true requests 1/1220; availability 2,
            // priority 3 and secondCapture false or null requests 0/1221.
            val event = p as AppUpdateInfo
            // When no update is available (availability 2), no update is requested. The helper's
            // onUpdateChecked callback receives the current isSecure instead.
            if (event.updateAvailability() != 2) {
                (firstCapture as InAppUpdateHelper).let { helper ->
                    helper.onUpdateChecked.invoke(helper.isSecure)
                }
            } else if (event.updatePriority() != 5) {
                // This applies only when the priority is not 5, where the 1/1220 request is always
                // made. A null secondCapture counts as false and picks the 0/1221 request.
                if (secondCapture as Boolean? == true) {
                    (firstCapture as InAppUpdateHelper).requestUpdate(event, 1, 1220)
                } else {
                    (firstCapture as InAppUpdateHelper).requestUpdate(event, 0, 1221)
                }
            } else {
                (firstCapture as InAppUpdateHelper).requestUpdate(event, 1, 1220)
            }
            Unit
        }

        1 -> {
            // The callback in firstCapture receives the index before the Boolean state in
            // secondCapture is set to false, so the callback runs while that state still holds its
            // earlier value.
            val nextIndex = p as Int
            (firstCapture as (Any?) -> Any?)(nextIndex)
            (secondCapture as MutableState<Boolean>).value = false
            Unit
        }

        2 -> {
            // firstCapture.value is read back after the assignment, so the flag describes the
            // trimmed text. For example, "  " is stored as "" with the flag true, and " 12 " is
            // stored as "12" with the flag false.
            val newDigits = p as String
            (firstCapture as MutableState<String>).value = newDigits.trim()
            (secondCapture as MutableState<Boolean>).value = firstCapture.value.isEmpty()
            Unit
        }

        // Destinations are added to graphBuilder in the order Home, Orders, WishList,
        // ProfileRoot. Each one looks up the same ComposeNavigator from graphBuilder.provider and
        // reuses one enter lambda and one exit lambda for two builder slots each.
        3 -> {
            // Each destination gets its own route class, content lambda and transition pair. For
            // every destination the pop transitions are the same objects as the push ones, so
            // going back animates the same way as going forward.
            val graphBuilder = p as NavGraphBuilder
            val navController = firstCapture as NavController
            val homeViewModel = secondCapture as HomeViewModel
            // Only Home takes its enter transition from NavTransition; its exit is a separate
            // NavRouteLambdas(1), built again below for Orders.
            val homeEnter = NavTransition(28)
            val homeExit = NavRouteLambdas(1)
            // Only Home's content gets the HomeViewModel. The other three tabs are given just the
            // NavController and an index.
            val homeTarget = DestinationContent(0, navController, homeViewModel)
            val homeLambda = tabContent(homeTarget)
            // The empty map means no custom NavType is registered for the route's arguments. A
            // null sizeTransform leaves the default size animation in place.
            graphBuilder.provider.getNavigator(ComposeNavigator::class.java).let { navigator ->
                ComposeNavigatorDestinationBuilder(navigator, Home::class, emptyMap(), homeLambda).let { builder -> builder.enterTransition = enter(homeEnter); builder.exitTransition = exit(homeExit); builder.popEnterTransition = enter(homeEnter); builder.popExitTransition = exit(homeExit); builder.sizeTransform = null; graphBuilder.addDestination(builder.build()) }
            }
            val ordersEnter = NavRouteLambdas(0)
            val ordersExit = NavRouteLambdas(1)
            // ComposableDestination picks its body by the number passed with the controller, as
            // NavLambda does by kind.
            val ordersTarget = ComposableDestination(navController, 14)
            val ordersLambda = tabContent(ordersTarget)
            graphBuilder.provider.getNavigator(ComposeNavigator::class.java).let { navigator ->
                ComposeNavigatorDestinationBuilder(navigator, Orders::class, emptyMap(), ordersLambda).let { builder -> builder.enterTransition = enter(ordersEnter); builder.exitTransition = exit(ordersExit); builder.popEnterTransition = enter(ordersEnter); builder.popExitTransition = exit(ordersExit); builder.sizeTransform = null; graphBuilder.addDestination(builder.build()) }
            }
            val wishListEnter = NavRouteLambdas(2)
            val wishListExit = NavRouteLambdas(3)
            val wishListTarget = ComposableDestination(navController, 15)
            val wishListLambda = tabContent(wishListTarget)
            graphBuilder.provider.getNavigator(ComposeNavigator::class.java).let { navigator ->
                ComposeNavigatorDestinationBuilder(navigator, WishList::class, emptyMap(), wishListLambda).let { builder -> builder.enterTransition = enter(wishListEnter); builder.exitTransition = exit(wishListExit); builder.popEnterTransition = enter(wishListEnter); builder.popExitTransition = exit(wishListExit); builder.sizeTransform = null; graphBuilder.addDestination(builder.build()) }
            }
            val profileEnter = NavRouteLambdas(4)
            val profileExit = NavRouteLambdas(5)
            val profileTarget = ComposableDestination(navController, 13)
            val profileLambda = tabContent(profileTarget)
            graphBuilder.provider.getNavigator(ComposeNavigator::class.java).let { navigator ->
                ComposeNavigatorDestinationBuilder(navigator, ProfileRoot::class, emptyMap(), profileLambda).let { builder -> builder.enterTransition = enter(profileEnter); builder.exitTransition = exit(profileExit); builder.popEnterTransition = enter(profileEnter); builder.popExitTransition = exit(profileExit); builder.sizeTransform = null; graphBuilder.addDestination(builder.build()) }
            }
            // After this branch the graph holds the four destinations in the order they were
            // added. Nothing here picks the start destination.
            Unit
        }

        // The grid gets one header item and then one item per list element. With an empty list
        // only the header is drawn.
        4 -> {
            val lazyGridScope = p as LazyGridScope
            val list = firstCapture as List<Any?>
            val onContentClick = secondCapture as (Any?) -> Any?
            @Suppress("UNCHECKED_CAST")
            lazyGridScope.item(span = NavRouteLambdas(9) as LazyGridItemSpanScope.() -> GridItemSpan, content = ContentGridSingletons.headerContent)
            val size = list.size
            // The click callback must really be a SelectPositionAction. A plain function of the
            // same shape fails this cast as soon as the grid is built.
            val itemLambda = IndexedItemContent(list, list, onContentClick as SelectPositionAction, 1)
            // The lambda passes the item scope and the index, so each cell draws the list element
            // at that position.
            lazyGridScope.items(size) { index -> itemLambda(this, index) }
            Unit
        }

        // Kinds 5 and 6 were kotlinx-coroutines' own completion handlers (the main dispatcher's
        // and the future bridge's), private to that library; nothing in the app makes them.

        7 -> {
            val file = p as File
            val pdfViewModel = firstCapture as PdfViewModel
            val navController = secondCapture as NavController
            // The view model is notified before the route is pushed. A null materialName becomes
            // an empty string, so the route always gets both values.
            pdfViewModel.onFileOpened()
            navController.navigate(PdfRoot(file.id.toString(), file.materialName ?: ""))
            Unit
        }

        // The range 0..3 adds exactly four rows. Each lambda captures its own
        // ProfileMenuItemContent, so each row draws its own index with the shared user state and
        // controller.
        8 -> {
            val lazyListScope = p as LazyListScope
            val user = firstCapture as MutableState<*>
            val navController = secondCapture as NavController
            for (i in 0..3) {
                val item = ProfileMenuItemContent(user, navController, i)
                lazyListScope.item { item(this) }
            }
            Unit
        }

        9 -> {
            p as DisposableEffectScope
            // With a null window no flag is set, but a DisposeAction is still returned holding the
            // null window.
            val window = firstCapture as Window?
            // 8192 is WindowManager.LayoutParams.FLAG_SECURE
            window?.setFlags(8192, 8192)
            // The cast fails unless secondCapture is null or an Activity.
            secondCapture as Activity?
            DisposeAction(window, 9)
        }

        // This branch matches kind 7 step for step, but it notifies the video repository and
        // navigates to VideoRoot.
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
            // The capture is checked first as a Function2 and then as a KeepScreenOnObserver. Any
            // other two-argument function passes the first cast but fails the second.
            val wrappedFunction = secondCapture as Function2<*, *, *>
            val keepScreenOnObserver = wrappedFunction as KeepScreenOnObserver
            // The wrapper adapts the KeepScreenOnObserver to the lifecycle callback, passing each
            // source and event on unchanged.
            val observer = LifecycleEventObserver { source, event -> keepScreenOnObserver(source, event) }
            val lifecycleOwner = firstCapture as LifecycleOwner
            // The observer is added to the lifecycle here. The returned DisposeAction keeps both
            // the owner and the observer.
            lifecycleOwner.lifecycle.addObserver(observer)
            DisposeAction(lifecycleOwner, 13, observer)
        }
    }
}

/** The content of a tab destination: a Function4 of the decompiled form, drawn as a composable. */
private fun tabContent(target: Any): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    when (target) {
        is DestinationContent -> target(this, entry)
        else -> (target as ComposableDestination)(this, entry)
    }
}

/**
 * Because of erasure these casts check only that the object is a Function1, which every
 * NavRouteLambdas and NavTransition value is. A body that returns something other than a
 * transition fails only when the navigator calls it and casts the result.
 */
@Suppress("UNCHECKED_CAST")
private fun enter(transition: (Any?) -> Any?) =
    transition as AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition?

@Suppress("UNCHECKED_CAST")
private fun exit(transition: (Any?) -> Any?) =
    transition as AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition?
