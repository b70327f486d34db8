/*
 * Serializable pair of a required fileId and a materialName that is null when omitted.
 */
package com.quanolin.selneza.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class PdfRoot(
    val fileId: String,
    val materialName: String? = null
)
