/*
 * parseError parses error bodies into this and returns message.
 */
package com.quanolin.selneza.data.remote.base

data class ErrorResponse(
    val message: String,
)
