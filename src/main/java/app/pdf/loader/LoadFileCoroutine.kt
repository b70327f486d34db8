/*
 * Fetches one file's details for the view model: it sends a loading event, runs the device
 * repository call through safeApiCall, then sends either the loaded details or an error event.
 */
package app.pdf.loader

import app.remote.DeviceRepositoryCall
import app.selneza.base.ErrorEvent
import app.selneza.base.LoadingState
import com.quanolin.selneza.data.remote.base.ResultWrapper

internal suspend fun FileListViewModel.loadFile(fileId: String) {
    sendEvent(LoadingState)
    when (val response = repository.safeApiCall(DeviceRepositoryCall(repository, fileId))) {
        is ResultWrapper.Success -> sendEvent(PdfFileLoaded(response.data?.fileDetails))
        is ResultWrapper.Error -> sendEvent(ErrorEvent(Exception(response.error.message)))
    }

}
