package app.remote

class RegisterTokenCall(
    val repository: DataRepository,
    private val firstArg: String,
    private val secondArg : String,
    private val thirdArg : String,
    private val fourthArg : String,
    private val fifthArg : String
){
    /**
     * Token is read when invoked; a null token is sent as an empty string.
     */
    suspend operator fun invoke() = repository.apiService.register(
        firstArg, secondArg, thirdArg, fourthArg, fifthArg, repository.localStorage.getUser().deviceToken ?: ""
    )
}
