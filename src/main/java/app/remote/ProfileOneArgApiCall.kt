package app.remote

class ProfileOneArgApiCall(
    val repository: ProfileRepository,
    val arg : String
) {
    /**
     * Same fetch as OneArgApiCall, but through ProfileRepository's service.
     */
    suspend operator fun invoke() = repository.apiService.fetch(arg)
}
