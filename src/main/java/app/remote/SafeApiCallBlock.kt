package app.remote

import com.quanolin.selneza.data.remote.base.BaseResponse
import com.quanolin.selneza.data.remote.model.api.Purchase
import retrofit2.Response

/** The purchases call, as the block that safeApiCall runs. */
class SafeApiCallBlock(val repository: DataRepository) : suspend () -> Response<BaseResponse<List<Purchase>>> {
    override suspend fun invoke() = repository.apiService.getPurchases()
}
