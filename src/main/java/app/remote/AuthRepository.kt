package app.remote

import api.ApiService
import com.quanolin.selneza.data.remote.base.BaseRepository

/**
 * Holds only apiService; the Auth call classes read it directly.
 */
class AuthRepository(val apiService: ApiService): BaseRepository()
