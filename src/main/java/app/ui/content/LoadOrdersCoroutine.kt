package app.ui.content

import app.remote.SafeApiCallBlock
import app.ui.state.LoadingState
import com.quanolin.selneza.data.remote.base.ResultWrapper
import com.quanolin.selneza.data.remote.model.api.toContentsList
import kotlinx.coroutines.CoroutineScope

/** Loads the orders: emits the loading state, then the loaded or the failed state. */
class LoadOrdersCoroutine(
	val viewModel: ContentViewModel
) : suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		// Loading is emitted before the call, so it stays shown for the whole request.
		viewModel.updateState(LoadingState)

		val repository = viewModel.repository
		val result = repository.safeApiCall(SafeApiCallBlock(repository, null)) as ResultWrapper
		// A result that is neither Success nor Error emits nothing more and leaves LoadingState in
		// place.
		when (result) {
			is ResultWrapper.Success -> {
				// Success data must be a List, or the cast throws.
				val list = toContentsList(result.data as List<*>, viewModel.repository.contentsConfig)
				val loadedState = OrdersLoadedState(list)
				viewModel.updateState(loadedState)
			}
			is ResultWrapper.Error -> {
				// Only the message is kept. The error's type and stack trace are lost.
				val failedState = OrdersFailedState(Exception(result.error.message))
				viewModel.updateState(failedState)
			}
		}
	}
}
