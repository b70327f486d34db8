package app.remote

class ProfileTwoArgApiCall(
    val repository: ProfileRepository,
    val firstArg: String,
    val secondArg: String
){
/**
 * Both arguments are fixed at construction; create a new instance per pair.
 */
suspend operator fun invoke() = repository.apiService.submit(firstArg, secondArg)
}
