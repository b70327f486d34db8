package app.remote

import api.ApiService
import com.quanolin.selneza.data.remote.base.BaseRepository
import preferences.SharedPrefUtils

/** A material's contents and their activation by serial code. */
class FallbackRepository(val sharedPrefUtils: SharedPrefUtils, val apiService: ApiService) : BaseRepository() {
    suspend fun getContents(materialId: String) = apiService.getContents(materialId)

    suspend fun getDetail(contentId: String, serial: String) = apiService.getDetail(contentId, serial)
}
