/*
 * Holds an ApiService for the call objects that invoke it.
 */
package app.remote

import api.ApiService
import com.quanolin.selneza.data.remote.base.BaseRepository

class ApiRepository(
    val apiService: ApiService
): BaseRepository()
