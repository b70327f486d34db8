/*
 * Defers a fetch by one string through a ProfileRepository's service; invoking it returns the raw
 * Retrofit response.
 */
package app.remote

import com.quanolin.selneza.data.remote.base.BaseResponse
import com.quanolin.selneza.data.remote.model.api.File
import retrofit2.Response

class ProfileOneArgApiCall(
    val repository: ProfileRepository,
    val arg : String
) : suspend () -> Response<BaseResponse<File>> {
    override suspend fun invoke() = repository.apiService.fetch(arg)
}
