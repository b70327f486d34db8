/*
 * Same fetch-by-string request as AuthOneArgApiCall, but reached through an ApiRepository's
 * service instead.
 */
package app.remote

import com.quanolin.selneza.data.remote.base.BaseResponse
import com.quanolin.selneza.data.remote.model.api.File
import retrofit2.Response

class OneArgApiCall(
    val repository: ApiRepository,
    val arg : String
) : suspend () -> Response<BaseResponse<File>> {
    override suspend fun invoke() = repository.apiService.fetch(arg)
}
