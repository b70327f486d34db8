package app.ui.home

import androidx.lifecycle.viewModelScope
import app.remote.PreferencesRepository
import app.selneza.base.BaseViewModel
import kotlinx.coroutines.launch

/** The home page (banners and materials) from the API form of PreferencesRepository. */
class HomeViewModel(val remoteDataSource: PreferencesRepository) : BaseViewModel(remoteDataSource) {
    /** Loads the home page: HomeLoading, then HomeLoaded or HomeError. */
    fun load() {
        viewModelScope.launch { HomeLoader() }
    }

    /** Loads the home page again (pull to refresh). */
    fun refresh() = RefreshCoroutine(this)
}
