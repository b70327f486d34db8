/*
 * Ignores the scope it receives and launches the pdf load on the view model's scope instead, so
 * cancelling the calling coroutine does not cancel the load; the department goes as decimal text.
 */
package app.selneza.pdf

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Coroutine body that reloads the content of the given department.
class RefreshSuspendLambda(
    val viewModel: PdfViewModel,
    val id: String,
    val department: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val departmentText = department.toString()
        viewModel.viewModelScope.launch(block = LoadPdfsCoroutine(viewModel, id, departmentText))
    }
}
