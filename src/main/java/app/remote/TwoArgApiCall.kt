package app.remote

/**
 * Arguments are fixed at construction; each invocation calls submit with the same pair.
 */
class TwoArgApiCall(
    val repository: ApiRepository,
    val firstArg: String,
    val secondArg: String
){
    suspend operator fun invoke() = repository.apiService.submit(firstArg, secondArg)
}
