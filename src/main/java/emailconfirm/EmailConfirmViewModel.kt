package emailconfirm

import app.remote.DataRepository
import app.selneza.base.BaseViewModel
import com.quanolin.selneza.data.remote.model.api.User

/** The profile page (route ProfileRoot). */
class EmailConfirmViewModel(override val repository: DataRepository) : BaseViewModel(repository) {
    fun getUser(): User = repository.localStorage.getUser()
}
