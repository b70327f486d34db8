package app.remote

import com.quanolin.selneza.data.remote.base.BaseRepository

/** Repository with no dependencies, for the view models that reach no server. */
class SessionRepository : BaseRepository()
