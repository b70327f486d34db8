package emailconfirm

import app.remote.DataRepository
import app.selneza.base.BaseViewModel

/** The profile page (route ProfileRoot). */
class EmailConfirmViewModel(override val repository: DataRepository) : BaseViewModel(repository)
