/*
 * Wraps a call to ContentScreen as a composable lambda of composer and change flags, replaying the
 * captured title, orders, navigation controller and view model.
 */
package app.ui.content

import androidx.compose.runtime.Composer
import app.util.ContentScreen

class ContentScreenLambda(
    val title: String,
    val expanded: Boolean,
    val orders: kotlin.collections.List<com.quanolin.selneza.data.remote.model.api.Content>,
    val navController: androidx.navigation.NavController,
    val viewModel: ContentViewModel,
    val changedFlags: Int
) : Function2<androidx.compose.runtime.Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, changed: Int) {
        // The stored flags get their lowest bit set with or 1, and the changed argument is not
        // used.
        ContentScreen(
            title = title,
            expanded = expanded,
            orders = orders,
            navController = navController,
            viewModel = viewModel,
            composer = composer,
            changedFlags = changedFlags or 1
        )
    }
}
