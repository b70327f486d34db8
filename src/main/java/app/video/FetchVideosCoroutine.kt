/*
 * Fetches the videos for one content id and department through the profile repository and reports
 * the progress as events: LoadingState goes out first, then VideosLoaded with the result data on
 * success or ErrorEvent on failure.
 */
package app.video

import app.remote.ProfileTwoArgApiCall
import app.selneza.base.ErrorEvent
import app.selneza.base.LoadingState
import com.quanolin.selneza.data.remote.base.ResultWrapper

class FetchVideosCoroutine(
    private val repository: VideoRepository,
    private val contentId: String,
    private val department: String
) {
    suspend fun run() {
        repository.sendEvent(LoadingState)
        val r = repository.profileRepository.safeApiCall {
            ProfileTwoArgApiCall(repository.profileRepository, contentId, department)()
        }
        when (r) {
            is ResultWrapper.Success -> {
                repository.sendEvent(VideosLoaded(r.data))
            }
            is ResultWrapper.Error -> {
                // The error value is wrapped in a new Exception before it is sent.
                repository.sendEvent(ErrorEvent(Exception(r.error)))
            }
        }
    }
}
