/*
 * Calls HomeComponents.HomeContent with a fixed navController, viewModel, materials and banners
 * once a composer arrives; both kind branches make the same call, passing the stored changed bits
 * with bit 1 set through z0.d_2.S. Unlike PullToRefreshContent, the lists are captured at
 * construction rather than read from state.
 */
package app.ui.home

import com.quanolin.selneza.data.remote.model.api.Banner
import com.quanolin.selneza.data.remote.model.api.Material
import kotlin.jvm.functions.Function2

internal class ScreenContentLambda(
    private val navController: j4.F_2,
    private val viewModel: HomeViewModel,
    private val materials: List<Material>,
    private val banners: List<Banner>,
    private val changed: Int,
    private val kind: Int
) :
    Function2<Any, Any, Unit> {

    override fun invoke(p1: Any, p2: Any) {
        val composer = p1 as z0.p_2
        when (kind) {
            0 -> {
                HomeComponents.HomeContent(navController, viewModel, materials, banners, composer, z0.d_2.S(changed or 1))
            }

            else -> {
                HomeComponents.HomeContent(navController, viewModel, materials, banners, composer, z0.d_2.S(changed or 1))
            }
        }
    }
}
