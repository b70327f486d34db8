package formfields

import app.remote.SessionRepository
import app.selneza.base.BaseViewModel

/** The register form (route Register). */
class FormFieldsViewModel(override val repository: SessionRepository) : BaseViewModel(repository)
