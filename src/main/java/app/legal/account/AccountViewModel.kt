package app.legal.account

import app.remote.PreferencesRepository
import app.selneza.base.BaseViewModel

/** Splash and logout: the saved user in the preferences (repository.dataSource). */
class AccountViewModel(override val repository: PreferencesRepository) : BaseViewModel(repository)
