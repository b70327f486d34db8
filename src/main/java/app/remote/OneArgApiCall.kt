package app.remote

class OneArgApiCall(
    val repository: ApiRepository,
    val arg : String
) {
    /**
     * Suspends, so call from a coroutine; each invocation calls fetch again.
     */
    suspend operator fun invoke() = repository.apiService.fetch(arg)
}
