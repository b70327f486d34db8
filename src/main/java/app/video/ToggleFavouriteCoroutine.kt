package app.video

import app.remote.ProfileOneArgApiCall
import app.selneza.pdf.FavouriteToggleStarted
import com.quanolin.selneza.data.remote.base.ResultWrapper
import com.quanolin.selneza.data.remote.model.api.File
import kotlinx.coroutines.CoroutineScope

class ToggleFavouriteCoroutine(
    private val repository: VideoRepository,
    private val video: File
) : suspend (CoroutineScope) -> Unit {
    /** Launched as a block (SwitchedCallback kind 13). */
    override suspend fun invoke(scope: CoroutineScope) = run()

    /**
     * FavouriteToggleStarted is always sent, but a failed call sends no follow-up event, so
     * listeners see a request without a result.
     */
    suspend fun run() {
        repository.sendEvent(FavouriteToggleStarted)

        val r = repository.profileRepository.safeApiCall {
            ProfileOneArgApiCall(repository.profileRepository, video.id.toString())()
        }
        when (r) {
            is ResultWrapper.Success -> {
                repository.sendEvent(FavouriteToggled(video))
            }
            is ResultWrapper.Error -> {
                // Errors are not reported.
            }
        }
    }
}
