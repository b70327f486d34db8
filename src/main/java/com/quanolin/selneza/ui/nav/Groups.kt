/*
 * Serializable holder of two nullable values, defaulting to false and empty text.
 */
package com.quanolin.selneza.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class Groups(
    val isFromProfile: Boolean? = false,
    val selectedGroup: String? = ""
)
