/*
 * Holds three untyped captures and an integer kind, and invoke casts those captures to what the
 * chosen kind needs before emitting Compose UI. The primary constructor is used directly for kind
 * 0 and for the file-card kinds. The two secondary constructors fix the kind at 1 or 2 and put
 * their arguments in the slots that branch reads. Every branch casts without checks, so a capture
 * of the wrong type for its kind fails with a ClassCastException when invoke runs, not at
 * construction.
 */
package app.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import app.notifications.NotificationViewModel
import app.notifications.NotificationsScreen
import app.ui.content2.FileCallbackLambda
import app.ui.content2.FileCardSingletons
import app.ui.content2.FileComposableLambda
import app.ui.home.HomeViewModel
import theme.AppColors
import app.ui.util.AppNavGraph
import app.ui.util.FutureResults
import com.quanolin.selneza.data.remote.model.api.File
import com.quanolin.selneza.ui.nav.Home

/** Composable content lambda; kind selects which part of the screen it renders. */
class ComposeContentLambda(
    val contentHolder: Any?,
    val dataHolder: Any?,
    val extraHolder: Any?,
    val kind: Int,
) {
    /**
     * Puts the controller in dataHolder and the view model in extraHolder, the two slots branch 1
     * casts; retryHost goes into contentHolder.
     */
    constructor(navController: NavHostController, retryHost: Any?, notifications: NotificationViewModel) : this(retryHost, navController, notifications, 1)
    /**
     * Keeps the route as contentHolder and the possibly null extra as extraHolder, so branch 2 can
     * compare the route and pass the extra on.
     */
    constructor(route: String, extra: Int?, navController: NavHostController) : this(route, navController, extra, 2)

    /**
     * kind 0 calls AppNavGraph, 1 lays out one padded child, 2 is gated on the route, and any
     * other kind draws a file card. p1 is the padding (0, 1), the top bar's RowScope (2) or the
     * card's ColumnScope.
     */
    @Composable
    operator fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // Kind 0 needs a HomeViewModel in contentHolder and a NavHostController in each of
                // dataHolder and extraHolder, which AppNavGraph receives in that order.
                val padding = p1 as PaddingValues
                val navController = dataHolder as NavHostController
                val secondNavController = extraHolder as NavHostController
                AppNavGraph(contentHolder as HomeViewModel, padding, navController, secondNavController)
            }
            1 -> {
                val padding = p1 as PaddingValues
                // The box fills the space but is inset by the incoming padding, and the
                // notifications screen is anchored to its top-left corner.
                Box(modifier = Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.TopStart) {
                    NotificationsScreen(dataHolder as NavHostController, extraHolder as NotificationViewModel)
                }
            }
            2 -> {
                // The cast only requires a RowScope receiver; nothing else in this branch uses the
                // scope.
                p1 as RowScope
                // Class.name gives the fully qualified class name, so the gate opens only when the
                // route string is exactly that name.
                val homeRoute = Home::class.java.name
                val route = contentHolder as String
                // Only a route equal to Home's class name renders anything; a null extra counts
                // as 0.
                if (route == homeRoute) {
                    FutureResults.notificationsAction(extraHolder as Int? ?: 0, dataHolder as NavHostController)
                }
            }
            else -> {
                // Any kind other than 0 to 2 expects a File in contentHolder and two File
                // callbacks in dataHolder and extraHolder.
                p1 as ColumnScope
                val file = contentHolder as File
                val textColor = AppColors.textColor
                val bodyStyle = MaterialTheme.typography.bodyMedium
                // The row places a thumbnail card, then a text column weighted to take the
                // leftover width, then a 120 dp action column, so long text cannot push the
                // buttons off the row.
                Row(
                    modifier = Modifier.fillMaxSize(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Card(
                        modifier = Modifier.padding(horizontal = 12.dp),
                        shape = RoundedCornerShape(6.dp),
                        elevation = CardDefaults.cardElevation(defaultElevation = 3.dp)
                    ) {
                        // The card body is FileComposableLambda of kind 1, invoked with the card's
                        // ColumnScope as its argument.
                        FileComposableLambda(file, 1)(this)
                    }
                    Column(
                        modifier = Modifier.weight(1f).align(Alignment.CenterVertically),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start
                    ) {
                        val title = file.title
                        // A null title or description renders as an empty string, and maxLines = 1
                        // keeps each text to one line.
                        Text(title ?: "", maxLines = 1, style = bodyStyle.copy(color = textColor))
                        val description = file.description
                        Text(description ?: "", maxLines = 1, style = bodyStyle.copy(color = textColor))
                        Spacer(modifier = Modifier.height(5.dp))
                        Row(
                            modifier = Modifier.wrapContentHeight(Alignment.CenterVertically),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // The size is printed as its raw toString, then a space, then a string
                            // resource; for example, a size of 2048 shows as "2048 " followed by
                            // that text, with no unit conversion.
                            Text(
                                file.size.toString() + " " + stringResource(2131951988),
                                style = bodyStyle.copy(color = AppColors.secondaryTextColor, fontSize = 12.sp)
                            )
                        }
                    }
                    // SpaceBetween inside the fixed 120 dp height puts the favourite button at the
                    // top and the icon button at the bottom.
                    Column(
                        modifier = Modifier.height(120.dp),
                        verticalArrangement = Arrangement.SpaceBetween,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        @Suppress("UNCHECKED_CAST") val fn = dataHolder as Function1<File, Any?>
                        // Only an isFavourite of exactly true shows the button as on; null counts
                        // as off. Its click is FileCallbackLambda of kind 3 built over
                        // dataHolder's function and this file.
                        FutureResults.favouriteButton(
                            file.isFavourite == true,
                            FileCallbackLambda(fn, file, 3),
                        )
                        @Suppress("UNCHECKED_CAST") val fn2 = extraHolder as Function1<File, Any?>
                        // A new FileCallbackLambda of kind 4, built over extraHolder's function
                        // and this file, is created and invoked on every click.
                        IconButton(onClick = { FileCallbackLambda(fn2, file, 4).invoke() }) {
                            FileCardSingletons.iconButtonContent()
                        }
                    }
                }
            }
        }
    }
}
