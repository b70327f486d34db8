/*
 * One function class whose index picks one of several small callbacks for navigation and layout
 * code. These include no-op enter and exit transitions, two-cell grid spans, a list item, a plain
 * draw pass, dispatcher lookups, and NavOptionsBuilder and PopUpToBuilder setups. Each builder
 * index creates a second NavRouteLambdas with a partner index and passes it to popUpTo as the
 * PopUpToBuilder block, pairing each navigate option with a popUpTo option. The argument p1 is
 * untyped, and each branch casts it to what that index expects.
 */
package app.nav.serializers

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import app.ui.lists.ListItemContent
import com.quanolin.selneza.ui.nav.Application
import com.quanolin.selneza.ui.nav.Authentication
import com.quanolin.selneza.ui.nav.Groups
import com.quanolin.selneza.ui.nav.Home
import com.quanolin.selneza.ui.nav.Login
import com.quanolin.selneza.ui.nav.Splash
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExecutorCoroutineDispatcher

/**
 * Nav route lambdas, selected by index:
 * transitions, grid spans, navigate options and popUpTo options.
 */
@Suppress("UNCHECKED_CAST")
class NavRouteLambdas : (Any?) -> Any? {

    /**
     * Fixed at construction, so the same value selects the branch on every invoke.
     */
    val index: Int

    constructor(index: Int) {
        this.index = index
    }

    override fun invoke(p1: Any?): Any? {
        when (index) {
            // Indices 0 to 5 alternate EnterTransition.None and ExitTransition.None and ignore p1,
            // turning off animation wherever they are used.
            0 -> return EnterTransition.None
            1 -> return ExitTransition.None
            2 -> return EnterTransition.None
            3 -> return ExitTransition.None
            4 -> return EnterTransition.None
            5 -> return ExitTransition.None
            // A span of 2 cells. Indices 7 and 9 return the same span.
            6 -> return GridItemSpan(2)
            7 -> return GridItemSpan(2)
            8 -> {
                val builder = p1 as LazyListScope
                // Adds one item, drawn by the shared ListItemContent.content, to the
                // LazyListScope.
                builder.item(content = ListItemContent.content)
                return Unit
            }
            9 -> return GridItemSpan(2)
            10 -> {
                val drawScope = p1 as ContentDrawScope
                // Draws the content with nothing added, as a pass-through.
                drawScope.drawContent()
                return Unit
            }
            // p1 must match the type cast for its index. A mismatched pairing throws
            // ClassCastException.
            // The dispatcher keys' casts: an element of the other type gives null.
            11 -> return (p1 as CoroutineContext.Element) as? CoroutineDispatcher
            12 -> return (p1 as CoroutineContext.Element) as? ExecutorCoroutineDispatcher
            // Index 13 was kotlinx-coroutines' debug probes' own lambda, private to that library;
            // nothing in the app makes it.
            14 -> {
                val builder = p1 as NavOptionsBuilder
                // Partner 15 sets saveState, so the popped entries keep their state. restoreState
                // below brings back state saved for the destination, and launchSingleTop avoids
                // stacking a second copy when it is already on top. The cast works because a
                // function type with receiver is a one-parameter function at runtime, so the
                // PopUpToBuilder arrives as p1.
                builder.popUpTo(Application.INSTANCE, NavRouteLambdas(15) as PopUpToBuilder.() -> Unit)
                builder.launchSingleTop = true
                builder.restoreState = true
                return Unit
            }
            15 -> {
                val popUp = p1 as PopUpToBuilder
                popUp.saveState = true
                return Unit
            }
            16 -> {
                val popUp = p1 as PopUpToBuilder
                popUp.inclusive = true
                return Unit
            }
            17 -> {
                val builder = p1 as NavOptionsBuilder
                // Pairs with 16, so the Login entry itself is popped too (inclusive).
                builder.popUpTo(Login.INSTANCE, NavRouteLambdas(16) as PopUpToBuilder.() -> Unit)
                return Unit
            }
            18 -> {
                val popUp = p1 as PopUpToBuilder
                popUp.inclusive = true
                return Unit
            }
            19 -> {
                val builder = p1 as NavOptionsBuilder
                // Pairs with 18, popping up to and including Authentication.
                builder.popUpTo(Authentication.INSTANCE, NavRouteLambdas(18) as PopUpToBuilder.() -> Unit)
                return Unit
            }
            20 -> {
                val builder = p1 as NavOptionsBuilder
                // Pops to a new default Groups instance, using partner 21, which is inclusive.
                builder.popUpTo(Groups(), NavRouteLambdas(21) as PopUpToBuilder.() -> Unit)
                return Unit
            }
            21 -> {
                val popUp = p1 as PopUpToBuilder
                popUp.inclusive = true
                return Unit
            }
            22 -> {
                val popUp = p1 as PopUpToBuilder
                popUp.inclusive = true
                return Unit
            }
            23 -> {
                val builder = p1 as NavOptionsBuilder
                // Indices 23, 24 and 27 all pop to Splash inclusively, through partners 26, 22 and
                // 25, whose bodies are identical.
                builder.popUpTo(Splash.INSTANCE, NavRouteLambdas(26) as PopUpToBuilder.() -> Unit)
                return Unit
            }
            24 -> {
                val builder = p1 as NavOptionsBuilder
                builder.popUpTo(Splash.INSTANCE, NavRouteLambdas(22) as PopUpToBuilder.() -> Unit)
                return Unit
            }
            25 -> {
                val popUp = p1 as PopUpToBuilder
                popUp.inclusive = true
                return Unit
            }
            26 -> {
                val popUp = p1 as PopUpToBuilder
                popUp.inclusive = true
                return Unit
            }
            27 -> {
                val builder = p1 as NavOptionsBuilder
                builder.popUpTo(Splash.INSTANCE, NavRouteLambdas(25) as PopUpToBuilder.() -> Unit)
                return Unit
            }
            28 -> {
                val builder = p1 as NavOptionsBuilder
                // Same pattern as index 14 but targets Home, with partner 29. That index falls
                // into the else branch and sets saveState.
                builder.popUpTo(Home.INSTANCE, NavRouteLambdas(29) as PopUpToBuilder.() -> Unit)
                builder.launchSingleTop = true
                builder.restoreState = true
                return Unit
            }
            else -> {
                // Index 29, and any index not matched above, ends here and must receive a
                // PopUpToBuilder.
                val popUp = p1 as PopUpToBuilder
                popUp.saveState = true
                return Unit
            }
        }
    }
}
