/*
 * Acts as a click action that either animates a pager to a page or opens a banner's redirect link.
 * The private constructor keeps an untyped payload and target. Each public constructor fixes what
 * those two hold, and invoke casts them back according to kind.
 */
package app.ui.content

import android.content.Context
import androidx.compose.foundation.pager.PagerState
import app.util.openUrl
import com.quanolin.selneza.data.remote.model.api.Banner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PagerBannerAction private constructor(
    val kind: Int,
    val payload: Any,
    val target: Any,
    val index: Int
) : Function0<Unit> {

    /**
     * For kinds 0 and 1, payload holds the coroutine scope and target holds the pager.
     */
    constructor(
        scope: CoroutineScope,
        pagerState: PagerState,
        index: Int,
        kind: Int
    ) : this(kind = kind, payload = scope, target = pagerState, index = index)

    /**
     * This constructor always sets kind 2, so invoke takes the banner branch with the list as
     * payload.
     */
    constructor(
        index: Int,
        context: Context,
        banners: List<*>
    ) : this(kind = 2, payload = banners, target = context, index = index)

    override fun invoke() {
        when (kind) {
            0 -> {
                val scope = payload as CoroutineScope
                val pagerState = target as PagerState
                scope.launch {
                    PagerScrollSuspend(pagerState, index)
                }
            }

            1 -> {
                val scope = payload as CoroutineScope
                val pagerState = target as PagerState
                // The wish-list tabs scroll their pager the same way as the orders tabs.
                scope.launch {
                    PagerScrollSuspend(pagerState, index)
                }
            }

            else -> {
                val context = target as Context
                // A null banner or a null redirect link leaves the click with no effect.
                val banner = (payload as List<Banner?>)[index]
                val redirectUrl = banner?.redirectUrl
                if (redirectUrl != null) {
                    openUrl(context, redirectUrl)
                }
            }
        }
    }
}
