/*
 * Defers fetchCurrent until invoked; AuthRepository.loadWishLists passes it to safeApiCall to get
 * the wish lists.
 */
package app.remote

import com.quanolin.selneza.data.remote.base.BaseResponse
import com.quanolin.selneza.data.remote.model.api.WishList
import retrofit2.Response

class NoArgApiCall(
    val repository: AuthRepository,
) : suspend () -> Response<BaseResponse<List<WishList>>> {
    override suspend fun invoke() = repository.apiService.fetchCurrent()
}
