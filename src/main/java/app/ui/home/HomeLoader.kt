package app.ui.home

import com.quanolin.selneza.data.remote.base.ResultWrapper
import state.HomeLoading

/**
 * Loads the home page data and publishes the loading, loaded or error state.
 */
suspend fun HomeViewModel.HomeLoader() {
    // Start with loading state
    sendEvent(HomeLoading)

    // HomeLoading is sent first. Exactly one of HomeLoaded or HomeError follows, and only the
    // error's message is kept.
    when (val result = remoteDataSource.safeApiCall { remoteDataSource.getHomeData() }) {
        is ResultWrapper.Success -> sendEvent(HomeLoaded(result.data))
        is ResultWrapper.Error -> sendEvent(HomeError(Exception(result.error.message)))
    }
}
