package app.remote

import api.ApiService
import com.quanolin.selneza.data.remote.base.BaseRepository
import preferences.SharedPrefUtils

/**
 * The API service with the app's preferences, for the view models that need both. variant tells
 * the users apart (0 profile, 1 sign-in, 2 contents and orders, 3 PDF file, 4 wish list, 5 video);
 * it does not change what is held. Also named DeviceRepository and FileRepository by its callers.
 */
class DataRepository(val localStorage: SharedPrefUtils, val apiService: ApiService, val variant: Int) : BaseRepository() {
    constructor(apiService: ApiService, localStorage: SharedPrefUtils, variant: Int) : this(localStorage, apiService, variant)
}
