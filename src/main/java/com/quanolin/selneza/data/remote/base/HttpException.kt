/*
 * The message reads, for example, "HTTP 404: Not found".
 */
package com.quanolin.selneza.data.remote.base

data class HttpException(
    val code: Int,
    val errorMessage: String,
) : Exception("HTTP $code: $errorMessage")
