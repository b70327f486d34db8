package com.quanolin.selneza.data.remote.base

import java.io.IOException
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Response

class BaseRepositoryTest {
    private val repository = object : BaseRepository() {}

    @Test
    fun safeApiCallTurnsEachOutcomeIntoAResult() = runBlocking {
        val success = repository.safeApiCall { Response.success(BaseResponse(200, "OK", "data")) }
        assertEquals(ResultWrapper.Success("data"), success)

        val nullBody = repository.safeApiCall<String> { Response.success(null) }
        assertTrue((nullBody as ResultWrapper.Error).error is NullPointerException)

        val body = """{"message":"Invalid email or password"}""".toResponseBody("application/json".toMediaType())
        val httpError = repository.safeApiCall<String> { Response.error(401, body) }
        assertEquals(ResultWrapper.Error(HttpException(401, "Invalid email or password")), httpError)

        val failure = IOException("No internet connection")
        assertEquals(ResultWrapper.Error(failure), repository.safeApiCall<String> { throw failure })
    }
}
