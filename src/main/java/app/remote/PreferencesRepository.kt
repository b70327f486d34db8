package app.remote

import api.ApiService
import preferences.SharedPrefUtils
import com.quanolin.selneza.data.remote.base.BaseRepository

/**
 * dataSource is typed Any; callers must check its runtime type before casting.
 */
class PreferencesRepository : BaseRepository
{
    // Holds either the preference helper or the API service, depending on the constructor used.
    val dataSource: Any

    // The variant does not change what is stored.
    constructor(sharedPrefUtils: SharedPrefUtils, variant: Int) : super() {
        dataSource = sharedPrefUtils
    }

    constructor(apiService: ApiService) : super() {
        dataSource = apiService
    }

    /** The home page; needs the ApiService form. */
    suspend fun getHomeData() = (dataSource as ApiService).getHomeData()
}
