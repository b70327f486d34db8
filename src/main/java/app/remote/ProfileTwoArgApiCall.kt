/*
 * Defers a submit request through a ProfileRepository's service, forwarding both strings in order
 * and returning a list of files.
 */
package app.remote

import com.quanolin.selneza.data.remote.base.BaseResponse
import com.quanolin.selneza.data.remote.model.api.File
import retrofit2.Response

class ProfileTwoArgApiCall(
    val repository: ProfileRepository,
    val firstArg: String,
    val secondArg: String
) : suspend () -> Response<BaseResponse<List<File>>> {
override suspend fun invoke() = repository.apiService.submit(firstArg, secondArg)
}
