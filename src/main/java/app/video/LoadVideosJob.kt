/*
 * Launches a FetchVideosCoroutine on the repository's viewModelScope and returns without waiting
 * for it to finish.
 */
package app.video

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class LoadVideosJob(
    private val repository: VideoRepository,
    private val contentId: String,
    private val department: Int
) {
    fun run() {
        // The numeric department is passed on as its decimal string.
        val coroutine = FetchVideosCoroutine(repository, contentId, department.toString())
        repository.viewModelScope.launch { coroutine.run() }
    }
}
