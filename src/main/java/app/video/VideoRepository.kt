package app.video

import app.remote.ProfileRepository
import app.selneza.base.BaseViewModel

/** The video list of a content, with the favourite toggle (a view model by its use). */
class VideoRepository(val profileRepository: ProfileRepository) : BaseViewModel(profileRepository) {
    /** Called before a video opens: the last event is cleared for the way back. */
    fun onFileOpened() = resetState()
}
