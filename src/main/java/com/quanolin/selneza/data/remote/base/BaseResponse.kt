/*
 * safeApiCall keeps only data; status and message go unread.
 */
package com.quanolin.selneza.data.remote.base

data class BaseResponse<T>(
    val status: Int,
    val message: String?,
    val data: T,
)
