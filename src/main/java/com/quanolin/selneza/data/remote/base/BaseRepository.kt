/*
 * Turns Retrofit calls that return a BaseResponse into ResultWrapper values, so callers get a
 * Success or an Error instead of an exception.
 */
package com.quanolin.selneza.data.remote.base

import com.google.gson.Gson

import retrofit2.Response

import timber.log.Timber

abstract class BaseRepository {
    /**
     * The error body is read once and parsed by Gson into ErrorResponse. A parse or read failure
     * gives "Error parsing response", and a null body gives "Unknown error".
     */
    fun parseError(response: Response<*>): String {
        try {
            val errorJson = response.errorBody()?.string()
            if (errorJson != null) {
                Timber.e("Error body: $errorJson")
                val error = Gson().fromJson(errorJson, ErrorResponse::class.java)
                return error.message
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return "Error parsing response"
        }
        return "Unknown error"
    }

    /**
     * A 2xx response with a body yields its data, and a null body yields an Error. A non-2xx
     * response yields an HttpException with the parsed text, and anything thrown becomes an Error.
     */
    suspend fun <T> safeApiCall(apiCall: suspend () -> Response<BaseResponse<T>>): ResultWrapper<T> =
        try {
            val response = apiCall()
            when {
                response.isSuccessful -> {
                    response.body()?.let {
                        ResultWrapper.Success(it.data)
                    } ?: ResultWrapper.Error(NullPointerException("Response body is null"))
                }

                else -> {
                    val message = parseError(response)
                    ResultWrapper.Error(
                        HttpException(
                            code = response.code(),
                            errorMessage = message,
                        ),
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ResultWrapper.Error(e)
        }
}
