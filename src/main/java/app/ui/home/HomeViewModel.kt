package app.ui.home

import app.remote.PreferencesRepository
import app.selneza.base.BaseViewModel

/** The home page (banners and materials) from the API form of PreferencesRepository. */
class HomeViewModel(val remoteDataSource: PreferencesRepository) : BaseViewModel(remoteDataSource)
