package app.ui.home

import androidx.compose.foundation.layout.FillElement
import utils.CommonUtils
import com.quanolin.selneza.data.remote.model.api.Banner
import kotlin.jvm.functions.Function3

internal class BannerCard(
    private val index: Int,
    private val banners: List<Banner?>
) :
    Function3<Any, Any, Int, Unit> {

    override fun invoke(p1: Any, p2: Any, p3: Int) {
        val composer = p2 as z0.p_2
        if (p3 and 81 == 16 && composer.z()) {
            composer.O()
        } else {
            val fill: FillElement = androidx.compose.foundation.layout.d_2.c
            // get(index) throws if index is outside the list. A null banner or a null imagePath is
            // passed on as an empty string.
            val banner = banners.get(index)
            val imagePath = banner?.imagePath ?: ""
            CommonUtils.ImageUrlView(
                fill,
                imagePath,
                null,
                composer,
                6,
                4
            )
        }
    }
}
