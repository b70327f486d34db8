package app.legal.account

import app.remote.PreferencesRepository
import app.selneza.base.BaseViewModel
import com.quanolin.selneza.data.remote.model.api.User
import preferences.SharedPrefUtils

/** Splash and logout: the saved user in the preferences (repository.dataSource). */
class AccountViewModel(override val repository: PreferencesRepository) : BaseViewModel(repository) {
    /** The saved user; an empty one (no token) when nobody is signed in. */
    fun getUser(): User = (repository.dataSource as SharedPrefUtils).getUser()
}
