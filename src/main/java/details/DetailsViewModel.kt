package details

import app.remote.PreferencesRepository
import app.selneza.base.BaseViewModel
import preferences.SharedPrefUtils

/** The groups choice (route Groups), kept in the preferences. */
class DetailsViewModel(override val repository: PreferencesRepository) : BaseViewModel(repository) {
    /** Keeps the chosen group as the saved user's department. */
    fun saveGroup(group: String) {
        val prefs = repository.dataSource as SharedPrefUtils
        prefs.saveUser(prefs.getUser().apply { department = group })
    }
}
