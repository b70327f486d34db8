package material

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import app.legal.ui2.ContentListViewModel
import app.legal.ui2.ScreenWrapper

/** Screen holder of the route MaterialRoot. */
object MaterialScreens {

    /** The material's contents, loaded by the material's id, under its name and department. */
    @Composable
    fun MaterialScreen(navController: NavHostController, viewModel: ContentListViewModel, materialName: String, materialId: String, department: String) {
        ScreenWrapper(navController, viewModel, materialId, materialName, department, 0)()
    }
}
