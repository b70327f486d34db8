package app.util

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import app.legal.account.AccountViewModel
import com.quanolin.selneza.R
import com.quanolin.selneza.ui.nav.Application
import com.quanolin.selneza.ui.nav.Groups
import com.quanolin.selneza.ui.nav.Login
import com.quanolin.selneza.ui.nav.Splash

object AppScreens {

    /**
     * Route Splash: with no saved user the app goes to Login, a user with no group chooses one,
     * and anyone else opens the main graph. Splash leaves the back stack (popUpTo, inclusive).
     */
    @Composable
    fun AccountScreen(navController: NavHostController, viewModel: AccountViewModel) {
        LaunchedEffect(Unit) {
            val user = viewModel.getUser()
            val next: Any = when {
                user.token.isNullOrEmpty() -> Login.INSTANCE
                user.department.isNullOrEmpty() -> Groups()
                else -> Application.INSTANCE
            }
            navController.navigate(next) { popUpTo(Splash.INSTANCE) { inclusive = true } }
        }
        Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            Text(stringResource(R.string.app_name), style = MaterialTheme.typography.headlineMedium)
            CircularProgressIndicator()
        }
    }
}
