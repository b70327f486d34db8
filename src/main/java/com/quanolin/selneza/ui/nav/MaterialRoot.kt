/*
 * Serializable record of a required material id and name, with department defaulting to 1.
 */
package com.quanolin.selneza.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class MaterialRoot(
    val materialId: String,
    val materialName: String,
    val department: Int? = 1
)
