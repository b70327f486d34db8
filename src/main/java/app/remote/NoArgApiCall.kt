package app.remote

class NoArgApiCall(
    val repository: AuthRepository,
){
    /**
     * Needs no arguments, so one instance can be invoked repeatedly unchanged.
     */
    suspend operator fun invoke() = repository.apiService.fetchCurrent()
}
