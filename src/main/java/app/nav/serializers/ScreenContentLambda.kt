package app.nav.serializers

import android.content.Context
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import app.ui.content.PagerBannerAction
import app.ui.home.BannerCard
import app.ui.home.HomeScreen
import app.ui.home.HomeViewModel

/**
 * Compose lambda invocations.
 * Kind 0 shows the home screen route, any other kind a banner page of a pager.
 */
class ScreenContentLambda {

    /**
     * kind 0 reads payload as NavHostController and context as HomeViewModel. Any other kind reads payload as
     * the banner list, context as a Context, and argument as the page number.
     */
    val kind: Int
    val payload: Any?
    val context: Any?

    constructor(
        kind: Int,
        payload: Any?,
        context: Any?
    ) {
        this.kind = kind
        this.payload = payload
        this.context = context
    }

    @Composable
    operator fun invoke(receiver: Any?, argument: Any?) {
        when (kind) {
            0 -> {
                HomeScreen(payload as NavHostController, context as HomeViewModel)
            }
            else -> {
                val page = (argument as Number).toInt()
                // Gives a 16:9 banner: 1.7777778 is 16/9, so a width of 360 gives a height of
                // 202.5.
                val modifier = Modifier.fillMaxWidth(1.0f).aspectRatio(1.7777778f)
                val banners = payload as List<*>
                val androidContext = context as Context
                Card(onClick = { PagerBannerAction(page, androidContext, banners).invoke() }, modifier = modifier) {
                    BannerCard(page, banners)(this)
                }
            }
        }
    }
}
