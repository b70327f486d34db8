/*
 * Success carries the payload, and Error carries the thrown or built cause.
 */
package com.quanolin.selneza.data.remote.base

sealed class ResultWrapper<out T> {
    data class Success<T>(
        val data: T,
    ) : ResultWrapper<T>()

    data class Error(
        val error: Throwable,
    ) : ResultWrapper<Nothing>()
}
