/*
 * Suspending action that emits FavouriteToggleStarted, calls the remote fetch endpoint with the
 * PDF's id through safeApiCall, and emits FavouriteToggled with the same PDF only when that call
 * succeeds.
 */
package app.selneza.pdf

import app.remote.ApiRepository
import com.quanolin.selneza.data.remote.base.ResultWrapper
import com.quanolin.selneza.data.remote.model.api.File
import kotlinx.coroutines.CoroutineScope

/** Toggles the favourite flag of a PDF and reports it once the server accepted the change. */
class FavouriteToggleCoroutine(
    private val viewModel: PdfViewModel,
    private val pdf: File
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.sendEvent(FavouriteToggleStarted)

        val repository = viewModel.repository as ApiRepository
        val id = pdf.id.toString()
        val result = repository.safeApiCall { repository.apiService.fetch(id) }

        // An Error result ends the call silently, so listeners get the start event with no
        // completion event.
        when (result) {
            is ResultWrapper.Success -> viewModel.sendEvent(FavouriteToggled(pdf))

            is ResultWrapper.Error -> Unit
        }
    }
}
