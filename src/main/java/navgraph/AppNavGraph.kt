package navgraph

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import app.download2.SwitchedCallback
import com.quanolin.selneza.ui.nav.Splash

/** The root graph (SwitchedCallback kind 4 builds it), starting at Splash, inside the padding. */
object AppNavGraph {
    @Composable
    fun show(navController: NavHostController, padding: PaddingValues) {
        val graph = SwitchedCallback(navController, 4)
        NavHost(
            navController = navController,
            startDestination = Splash.INSTANCE,
            modifier = Modifier.padding(padding),
            builder = { graph(this) }
        )
    }
}
