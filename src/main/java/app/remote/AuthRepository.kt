package app.remote

import api.ApiService
import com.quanolin.selneza.data.remote.base.BaseRepository

/**
 * Holds only apiService; the Auth call classes read it directly.
 */
class AuthRepository(val apiService: ApiService): BaseRepository() {
    suspend fun loadWishLists() = safeApiCall(NoArgApiCall(this))

    /** Takes the file off the wish list (its favourite mark toggled). */
    suspend fun deleteWishList(id: String) = safeApiCall(AuthOneArgApiCall(this, id))
}
