package app.util

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.auth.ui.FieldChangeHandler
import app.legal.ui.DepartmentDialog
import app.legal.ui.MultiActionLambda
import app.ui.content.ContentViewModel
import com.quanolin.selneza.data.remote.model.api.Content

/**
 * One page of the orders pager (title is its tab's title): a spinner while the first load runs,
 * else the 2-column grid of order cards. A tap on an order of more than one department opens the
 * department choice, whose pick opens that department's contents (MultiActionLambda's last case).
 */
@Composable
fun OrdersContent(title: String, isLoading: Boolean, orders: List<*>, navController: NavHostController, viewModel: ContentViewModel) {
    val currentOrder = remember { mutableStateOf<Content?>(null) }
    val showDepartmentDialog = remember { mutableStateOf(false) }
    if (isLoading && orders.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
    } else {
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.fillMaxSize().padding(horizontal = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            content = FieldChangeHandler(orders, viewModel, navController, currentOrder, showDepartmentDialog),
        )
    }
    if (showDepartmentDialog.value) {
        DepartmentDialog(
            currentOrder.value?.department?.toIntOrNull() ?: 1,
            MultiActionLambda(viewModel, navController, showDepartmentDialog, currentOrder, 4),
        ) { showDepartmentDialog.value = false }
    }
}
