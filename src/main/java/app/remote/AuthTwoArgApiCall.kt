/*
 * Defers a login request until invoked; both strings are forwarded in order and the raw Retrofit
 * response returned.
 */
package app.remote

import com.quanolin.selneza.data.remote.base.BaseResponse
import com.quanolin.selneza.data.remote.model.api.User
import retrofit2.Response

class AuthTwoArgApiCall(
    val repository: AuthRepository,
    val firstArg: String,
    val secondArg: String
) : suspend () -> Response<BaseResponse<User>> {
    override suspend fun invoke() = repository.apiService.login(firstArg, secondArg)
}
