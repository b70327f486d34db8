package app.pdf.loader

import app.remote.FileRequest
import state.ErrorEvent
import state.LoadingState
import com.quanolin.selneza.data.remote.base.ResultWrapper

internal suspend fun FileListViewModel.loadFile(fileId: String) {
    // Loading is sent before the request, so progress shows even when the call then fails.
    sendEvent(LoadingState)
    when (val response = remoteRepository.safeApiCall(FileRequest(remoteRepository, fileId, null))) {
        is ResultWrapper.Success -> sendEvent(PdfFileLoaded(response.data?.fileDetails))
        is ResultWrapper.Error -> sendEvent(ErrorEvent(Exception(response.error.message)))
    }

}
