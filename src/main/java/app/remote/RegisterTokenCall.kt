/*
 * Defers a registration request that sends five caller strings plus the device token read from the
 * stored user at invoke time.
 */
package app.remote

import com.quanolin.selneza.data.remote.base.BaseResponse
import com.quanolin.selneza.data.remote.model.api.User
import retrofit2.Response

class RegisterTokenCall(
    val repository: DataRepository,
    private val firstArg: String,
    private val secondArg : String,
    private val thirdArg : String,
    private val fourthArg : String,
    private val fifthArg : String
) : suspend () -> Response<BaseResponse<User>> {
    /**
     * A missing token falls back to empty, so six arguments are always sent.
     */
    override suspend fun invoke() = repository.apiService.register(
        firstArg, secondArg, thirdArg, fourthArg, fifthArg, repository.localStorage.getUser().deviceToken ?: ""
    )
}
