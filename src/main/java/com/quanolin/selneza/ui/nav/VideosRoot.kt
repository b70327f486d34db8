/*
 * Same fields as PdfsRoot: a required materialName, department defaulting to 1, and contentId null
 * when omitted.
 */
package com.quanolin.selneza.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class VideosRoot(
    val materialName: String,
    val department: Int? = 1,
    val contentId: String? = null
)
