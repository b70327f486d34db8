package components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavController
import app.ui.components.BackButton
import theme.AppColors

/** The screens' top bar: a back button and the screen's title. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppTopBar(navController: NavController, title: String) {
    TopAppBar(
        title = { Text(title) },
        navigationIcon = { BackButton(navController, Color.White) },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = AppColors.titleBackground,
            titleContentColor = AppColors.titleColor,
        ),
    )
}

/** A spinner in the middle of the screen. */
@Composable
fun LoadingIndicator() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}
