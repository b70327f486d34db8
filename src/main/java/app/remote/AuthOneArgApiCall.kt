package app.remote

class AuthOneArgApiCall(
    val repository: AuthRepository,
    val arg : String
) {
    /**
     * Calls fetch, not login, on the auth repository's service.
     */
    suspend operator fun invoke() = repository.apiService.fetch(arg)
}
