/*
 * Wraps a banner list as a three-argument callback that passes it to HomeComponents.BannerCarousel
 * with the composer from p2; kind 0 and every other kind run identical code.
 */
package app.ui.home

import com.quanolin.selneza.data.remote.model.api.Banner
import kotlin.jvm.functions.Function3

internal class ListContent(
    private val kind: Int,
    private val banners: List<Banner?>
) :
    Function3<Any, Any, Int, Unit> {

    override fun invoke(p1: Any, p2: Any, p3: Int) {
        val composer = p2 as z0.p_2
        when (kind) {
            0 -> {
                // With p3 = 16 and composer.z() true, composer.O() is called instead of the
                // carousel.
                if (p3 and 81 == 16 && composer.z()) {
                    composer.O()
                } else {
                    HomeComponents.BannerCarousel(banners, composer, 8)
                }
            }

            else -> {
                if (p3 and 81 == 16 && composer.z()) {
                    composer.O()
                } else {
                    HomeComponents.BannerCarousel(banners, composer, 8)
                }
            }
        }
    }
}
