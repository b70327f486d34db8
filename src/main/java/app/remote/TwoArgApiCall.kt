/*
 * Defers a submit request through an ApiRepository's service; both strings go in order and the
 * response wraps a file list.
 */
package app.remote

import com.quanolin.selneza.data.remote.base.BaseResponse
import com.quanolin.selneza.data.remote.model.api.File
import retrofit2.Response

class TwoArgApiCall(
    val repository: ApiRepository,
    val firstArg: String,
    val secondArg: String
) : suspend () -> Response<BaseResponse<List<File>>> {
    override suspend fun invoke() = repository.apiService.submit(firstArg, secondArg)
}
