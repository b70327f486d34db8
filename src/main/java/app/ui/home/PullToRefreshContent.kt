/*
 * Reads the current materials and banners from their two state holders on each invocation and
 * passes them to HomeComponents.HomeContent, so each run uses the latest values.
 */
package app.ui.home

import com.quanolin.selneza.data.remote.model.api.Banner
import com.quanolin.selneza.data.remote.model.api.Material
import kotlin.jvm.functions.Function3

internal class PullToRefreshContent(
    private val navController: j4.F_2,
    private val viewModel: HomeViewModel,
    private val materialsState: z0.W_2<List<Material>>,
    private val bannersState: z0.W_2<List<Banner>>
) :
    Function3<Any, Any, Int, Unit> {

    override fun invoke(p1: Any, p2: Any, p3: Int) {
        val composer = p2 as z0.p_2
        if (p3 and 81 == 16 && composer.z()) {
            composer.O()
        } else {
            val list = materialsState.value
            val list2 = bannersState.value
            // 4616 is a fixed changed value, not derived from p3.
            HomeComponents.HomeContent(navController, viewModel, list, list2, composer, 4616)
        }
    }
}
