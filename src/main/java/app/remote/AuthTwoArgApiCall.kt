package app.remote

class AuthTwoArgApiCall(
    val repository: AuthRepository,
    val firstArg: String,
    val secondArg: String
){
    /**
     * Passes firstArg then secondArg to login; swapping constructor arguments swaps them.
     */
    suspend operator fun invoke() = repository.apiService.login(firstArg, secondArg)
}
