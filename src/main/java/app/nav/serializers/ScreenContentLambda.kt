package app.nav.serializers

import android.content.Context
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.ui.content.PagerBannerAction
import app.ui.home.BannerCard
import app.ui.home.HomeScreen
import app.ui.home.HomeViewModel
import H0.k
import j4.F_2
import v0.h0_2

/**
 * Compose lambda invocations.
 * Kind 0 shows the home screen route, any other kind a banner page of a pager.
 */
class ScreenContentLambda : (Any?, Any?, Composer?, Int) -> Unit {

    /**
     * kind 0 reads payload as F_2 and context as HomeViewModel. Any other kind reads payload as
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

    override fun invoke(receiver: Any?, argument: Any?, composer: Composer?, changed: Int) {
        when (kind) {
            0 -> {
                // The changed flags are fixed at 8 rather than taken from the caller.
                HomeScreen(payload as F_2, context as HomeViewModel, composer, 8)
            }
            else -> {
                val page = (argument as Number).toInt()
                // Gives a 16:9 banner: 1.7777778 is 16/9, so a width of 360 gives a height of
                // 202.5.
                val modifier = Modifier.fillMaxWidth(1.0f).aspectRatio(1.7777778f)
                val banners = payload as List<*>
                val androidContext = context as Context
                h0_2.c(
                    PagerBannerAction(page, androidContext, banners), modifier, false, null, null, null, null, null,
                    k.b(-776859092, BannerCard(page, banners), composer), composer, 100663344, 252
                )
            }
        }
    }
}
