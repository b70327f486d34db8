/*
 * Holds the ApiService that the profile call objects invoke.
 */
package app.remote

import api.ApiService
import com.quanolin.selneza.data.remote.base.BaseRepository

class ProfileRepository(val apiService: ApiService): BaseRepository()
