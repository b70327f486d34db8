/*
 * Packages a fetch request as a no-argument suspend function that AuthRepository hands to
 * safeApiCall.
 */
package app.remote

import com.quanolin.selneza.data.remote.base.BaseResponse
import com.quanolin.selneza.data.remote.model.api.File
import retrofit2.Response

class AuthOneArgApiCall(
    val repository: AuthRepository,
    val arg : String
) : suspend () -> Response<BaseResponse<File>> {
    override suspend fun invoke() = repository.apiService.fetch(arg)
}
