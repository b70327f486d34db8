package app.remote

class DeviceRepositoryCall(
    val repository: DeviceRepository,
    val arg: String
){
    /**
     * Suspends; each invocation calls lookup again with the same arg.
     */
    suspend operator fun invoke() = repository.apiService.lookup(arg)
}
