package app.remote

import api.ApiService
import prefs.SharedPrefUtils
import com.quanolin.selneza.data.remote.base.BaseRepository

/**
 * source is typed Any; callers must check its runtime type before casting.
 */
class PreferencesRepository : BaseRepository
{
    // Holds either the preference helper or the API service, depending on the constructor used.
    val source: Any

    // The variant does not change what is stored.
    constructor(sharedPrefUtils: SharedPrefUtils, variant: Int) : super() {
        source = sharedPrefUtils
    }

    constructor(apiService: ApiService) : super() {
        source = apiService
    }
}
