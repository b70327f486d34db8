package app.video

import app.remote.UpdateFavouriteApiCall
import com.quanolin.selneza.data.remote.base.ResultWrapper
import com.quanolin.selneza.data.remote.model.api.File

class ToggleFavouriteCoroutine(
    private val repository: VideoRepository,
    private val video: File
) {
    /**
     * ToggleFavouriteRequest is always sent, but a failed call sends no follow-up event, so
     * listeners see a request without a result.
     */
    suspend fun run() {
        repository.sendEvent(ToggleFavouriteRequest)

        val r = repository.profileRepository.safeApiCall(
            UpdateFavouriteApiCall(repository.profileRepository, video.id.toString())
        )
        when (r) {
            is ResultWrapper.Success -> {
                repository.sendEvent(FavouriteToggled(video))
            }
            is ResultWrapper.Error<*> -> {
                // Errors are not reported.
            }
        }
    }
}
