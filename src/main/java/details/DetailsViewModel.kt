package details

import app.remote.PreferencesRepository
import app.selneza.base.BaseViewModel

/** The groups choice (route Groups), kept in the preferences. */
class DetailsViewModel(override val repository: PreferencesRepository) : BaseViewModel(repository)
