package app.ui.home

import androidx.navigation.NavController
import com.quanolin.selneza.data.remote.model.api.Material
import com.quanolin.selneza.ui.nav.MaterialRoot

/**
 * Click of a home grid item, chosen by kind. Kind 0 opens the material's page (first: Material?,
 * second: HomeViewModel, third: the nav controller). Kind 1 hands the item's index in the list to
 * the callback (first: the list, second: the item, third: the callback).
 */
internal class ItemClickAction(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int
) : () -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                val material = first as Material? ?: return
                // The material's type is its department; a type that is not a number counts as 1.
                (third as NavController).navigate(
                    MaterialRoot(material.id.toString(), material.title, material.type.toIntOrNull() ?: 1)
                )
            }
            else -> (third as (Any?) -> Unit).invoke((first as List<*>).indexOf(second))
        }
    }
}

/** Loads the home page again (pull to refresh). */
internal suspend fun ReloadHomeCoroutine(vm: HomeViewModel) = vm.HomeLoader()
