package emailentry

import app.remote.SessionRepository
import app.selneza.base.BaseViewModel

/** The reset-password form (route ResetPassword). */
class EmailEntryViewModel(override val repository: SessionRepository) : BaseViewModel(repository)
