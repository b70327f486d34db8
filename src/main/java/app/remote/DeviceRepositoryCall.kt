/*
 * Wraps a lookup by one string as a suspend function; invoking it returns the unprocessed Retrofit
 * response.
 */
package app.remote

import com.quanolin.selneza.data.remote.base.BaseResponse
import com.quanolin.selneza.data.remote.model.api.FileResponse
import retrofit2.Response

class DeviceRepositoryCall(
    val repository: DataRepository,
    val arg: String
) : suspend () -> Response<BaseResponse<FileResponse>> {
    override suspend fun invoke() = repository.apiService.lookup(arg)
}
