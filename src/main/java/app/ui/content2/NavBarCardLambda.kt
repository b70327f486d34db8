/*
 * Draws either the four bottom navigation bar items (kind 0) or the inside of a file card (any
 * other kind), both from the arg and callback given at construction. The bar path reads the
 * current route from the NavController's back stack state, so it recomposes when the destination
 * changes, and marks the item whose route object's class name matches. The card path lays out a
 * picture card, a title and size column, and a column with a favourite toggle and a label.
 * NavItemIcon, FileComposableLambda and FileCallbackLambda supply those pieces, and
 * FileCardSingletons holds a play icon content.
 */
package app.ui.content2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import app.ui.components.FavoriteButton
import app.ui.home.RefreshAction
import com.quanolin.selneza.data.remote.model.api.File
import com.quanolin.selneza.ui.nav.Home
import com.quanolin.selneza.ui.nav.Orders
import com.quanolin.selneza.ui.nav.ProfileRoot
import com.quanolin.selneza.ui.nav.WishList
import theme.AppColors as Colors

// kind 0: items of the bottom navigation bar; any other kind: content of a file card
class NavBarCardLambda(
    @JvmField val arg: Any?,
    @JvmField val onItemSelected: (Any?) -> Any?,
    @JvmField val kind: Int,
) {

    /** p1 is the bar's RowScope for kind 0; the card content ignores it. */
    @Composable
    operator fun invoke(p1: Any?) {
        // arg and p1 are cast by kind: kind 0 needs a NavController and a RowScope, any other kind
        // a File, and a mismatch throws ClassCastException.
        when (kind) {
            0 -> {
                var navRoute: String? = null
                val rowScope = p1 as RowScope
                val navController = arg as NavController
                // Reading this delegated state subscribes the composition to back stack changes;
                // with no entry, navRoute is null, so nothing is selected and onItemSelected is
                // never called.
                val currentBackStack by navController.currentBackStackEntryAsState()
                navRoute = currentBackStack?.destination?.route

                // Each item pairs a drawable resource with a label resolved from string resources
                // and a route object, whose class name is what gets compared with navRoute.
                val bottomNavItems = listOf(
                    NavItem(2131231071, stringResource(2131951873), Home.INSTANCE),
                    NavItem(2131231234, stringResource(2131952085), Orders.INSTANCE),
                    NavItem(2131231021, stringResource(2131952217), WishList.INSTANCE),
                    NavItem(2131231229, stringResource(2131952114), ProfileRoot.INSTANCE),
                )

                for (bottomNavItem in bottomNavItems) {
                    // This call runs during composition, so it fires again on each recomposition
                    // while the route matches, not only on a tap.
                    if (navRoute == bottomNavItem.route.javaClass.name) {
                        onItemSelected(bottomNavItem.label)
                    }

                    // Selected icon and text, a transparent indicator, then unselected icon and
                    // text; the disabled colours stay the scheme's defaults.
                    val colors = NavigationBarItemDefaults.colors(
                        selectedIconColor = Colors.NAV_SELECTED,
                        selectedTextColor = Colors.NAV_SELECTED,
                        indicatorColor = Color.Transparent,
                        unselectedIconColor = Colors.NAV_UNSELECTED,
                        unselectedTextColor = Colors.NAV_UNSELECTED,
                    )

                    // The item is selected only when its route class name equals navRoute.
                    with(rowScope) {
                        // Taps are handled by a RefreshAction built from the controller and this
                        // item; icon and label both come from NavItemIcon (kinds 0 and 1), and
                        // with alwaysShowLabel false the label shows only while the item is
                        // selected.
                        NavigationBarItem(
                            selected = navRoute == bottomNavItem.route.javaClass.name,
                            onClick = RefreshAction(6, navController, bottomNavItem),
                            icon = { NavItemIcon(bottomNavItem, 0)() },
                            label = { NavItemIcon(bottomNavItem, 1)() },
                            alwaysShowLabel = false,
                            colors = colors,
                        )
                    }
                }
            }

            else -> {
                // The card is a row: the picture card, then a weighted text column that takes
                // whatever width is left, then a fixed-height action column.
                val file = arg as File
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Kind 0 makes FileComposableLambda draw the document picture, and the 12 dp
                    // horizontal padding keeps it clear of the row's edge and the title column.
                    Card(
                        modifier = Modifier.padding(horizontal = 12.dp),
                        shape = RoundedCornerShape(8.dp),
                        elevation = CardDefaults.cardElevation(3.dp),
                    ) { FileComposableLambda(file, 0)(this) }

                    // title and page count column
                    Column(
                        modifier = Modifier.weight(1f).padding(start = 20.dp).align(Alignment.CenterVertically),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        val title = file.title
                        // A null title shows as empty text, and the title never takes more than
                        // one line.
                        val titleText = title ?: ""
                        val textColor = Colors.TEXT
                        Text(titleText, maxLines = 1, style = MaterialTheme.typography.bodyMedium.copy(color = textColor))

                        val smallPadding = 5.dp
                        val largePadding = 10.dp
                        Row(
                            modifier = Modifier.padding(top = smallPadding, bottom = largePadding),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Image(painterResource(2131231222), "pages")
                            // The size value comes first and the resolved unit string second, with
                            // a space between: a size of 12 gives "12 " followed by that string.
                            val sizeText = "${file.size} ${stringResource(2131952100)}"
                            Text(
                                sizeText,
                                modifier = Modifier.padding(start = smallPadding),
                                style = MaterialTheme.typography.bodyMedium.copy(color = textColor, fontSize = 12.sp),
                            )
                        }
                    }

                    // favourite toggle and "open" label column
                    Column(
                        modifier = Modifier.height(100.dp),
                        verticalArrangement = Arrangement.SpaceEvenly,
                        horizontalAlignment = Alignment.End,
                    ) {
                        // The toggle is on only when isFavourite is exactly true, so null reads as
                        // off; a tap hands this file to onItemSelected through FileCallbackLambda.
                        FavoriteButton(file.isFavourite == true, FileCallbackLambda(onItemSelected, file, 1))

                        // Only the top-start corner is rounded, by 10, and the other three stay
                        // square. The text is then padded by 5.
                        Text(
                            stringResource(2131952099),
                            modifier = Modifier
                                .background(Colors.PRIMARY, RoundedCornerShape(topStart = 10.dp))
                                .padding(5.dp),
                            style = MaterialTheme.typography.bodyMedium.copy(color = Colors.ACCENT),
                        )
                    }
                }
            }
        }
    }
}

/** Icon (kind 0) or label (kind 1) of a bottom navigation item. */
class NavItemIcon(private val item: NavItem, private val kind: Int) {
    @Composable
    operator fun invoke() {
        // Any kind other than 0 draws the label, and the label also serves as the image's content
        // description.
        if (kind == 0) Image(painterResource(item.iconRes), item.label) else Text(item.label)
    }
}

/** The picture of a file card: the document icon (kind 0) or the video icon (any other kind). */
class FileComposableLambda(private val file: File, private val kind: Int) {
    /** scope is the enclosing card's scope. */
    @Composable
    operator fun invoke(scope: Any?) {
        // Kind 0 picks the first drawable and any other kind the second; the file title is the
        // content description, with 12 dp of padding on every side.
        Image(painterResource(if (kind == 0) 2131231037 else 2131231237), file.title, modifier = Modifier.padding(12.dp))
    }
}

/** Hands the file to the callback (a file card's buttons). */
class FileCallbackLambda(private val onSelected: (File) -> Any?, private val file: File, private val kind: Int) : () -> Unit {
    override fun invoke() {
        // kind is never read, so every instance hands over the same file whichever kind it was
        // built with.
        onSelected(file)
    }
}

/** The argument-free parts of a file card. */
object FileCardSingletons {
    /** The content of the card's second button (play). */
    @JvmField
    val iconButtonContent: @Composable () -> Unit = { Icon(Icons.Filled.PlayArrow, "Play", tint = Colors.ACCENT) }
}
