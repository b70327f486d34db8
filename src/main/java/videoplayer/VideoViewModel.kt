/*
 * Loads file details through the repository and stores playback positions in local preferences;
 * fetch results reach observers only as events sent through the base class, never as return
 * values.
 */
package videoplayer

import androidx.lifecycle.viewModelScope
import app.selneza.base.BaseViewModel
import app.selneza.base.ErrorEvent
import app.selneza.base.LoadingState
import app.pdf.loader.PdfFileLoaded
import app.remote.DeviceRepositoryCall
import app.remote.DataRepository
import com.quanolin.selneza.data.remote.base.ResultWrapper
import kotlinx.coroutines.launch

class VideoViewModel(override val repository: DataRepository) : BaseViewModel(repository) {

    fun fetchFileDetails(fileId: String) {
        viewModelScope.launch {
            sendEvent(LoadingState)

            val apiCall = DeviceRepositoryCall(repository, fileId)
            when (val result = repository.safeApiCall(apiCall)) {
                is ResultWrapper.Success -> {
                    // A success with null data still sends PdfFileLoaded, carrying null.
                    sendEvent(PdfFileLoaded(result.data?.fileDetails))
                }
                is ResultWrapper.Error -> {
                    sendEvent(ErrorEvent(Exception(result.error.message)))
                }
            }
        }
    }

    fun saveVideoProgress(fileId: String, position: Long) {
        // One preference key per file id; apply() writes asynchronously.
        repository.localStorage.preferences.edit().putLong("videoProgress_$fileId", position).apply()
    }
}
