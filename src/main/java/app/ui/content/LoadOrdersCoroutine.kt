/*
 * Runs one orders load inside a coroutine: the view model first gets the loading event, then a
 * loaded or a failed event, depending on how the repository call ended.
 */
package app.ui.content

import app.remote.SafeApiCallBlock
import app.selneza.base.LoadingState
import com.quanolin.selneza.data.remote.base.ResultWrapper
import com.quanolin.selneza.data.remote.model.api.Purchase
import com.quanolin.selneza.data.remote.model.api.toContentsList
import kotlinx.coroutines.CoroutineScope

/** Loads the orders: emits the loading state, then the loaded or the failed state. */
class LoadOrdersCoroutine(
	val viewModel: ContentViewModel
) : suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		viewModel.sendEvent(LoadingState)

		val repository = viewModel.repository
		// Suspends until the wrapped API call returns a result wrapper.
		val result = repository.safeApiCall(SafeApiCallBlock(repository))
		when (result) {
			is ResultWrapper.Success -> {
				@Suppress("UNCHECKED_CAST")
				val list = (result.data as List<Purchase>).toContentsList(viewModel.repository.localStorage)
				val loadedState = OrdersLoadedState(list)
				viewModel.sendEvent(loadedState)
			}
			is ResultWrapper.Error -> {
				// Only the error's message is carried over, wrapped in a new Exception.
				val failedState = OrdersFailedState(Exception(result.error.message))
				viewModel.sendEvent(failedState)
			}
		}
	}
}
