package com.quanolin.selneza.data.remote.model.api

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** A content of a material (a course part sold by serial), with the progress kept on this device. */
@Parcelize
data class Content(
    @SerializedName("content_id") val contentId: Int? = null,
    @SerializedName("content_name") val contentName: String? = null,
    @SerializedName("material_id") val materialId: Int? = null,
    @SerializedName("material_name") val materialName: String? = null,
    @SerializedName("content_image") val contentImage: String? = null,
    @SerializedName("content_type") val contentType: String? = null,
    @SerializedName("department") val department: String? = null,
    @SerializedName("list_count") val listCount: Int? = null,
    @SerializedName("price") val price: String? = null,
    @SerializedName("is_free") val isFree: Boolean = false,
    @SerializedName("is_bought") val isUserBoughtThisContentBefore: Boolean = false,
    val progressPercent: Int = 0,
) : Parcelable
