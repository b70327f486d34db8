package com.quanolin.selneza.data.remote.model.api

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** A PDF or video file of a content, as the file lists show it. */
@Parcelize
data class File(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("material_name") val materialName: String = "",
    @SerializedName("link") val link: String = "",
    @SerializedName("path") val path: String = "",
    @SerializedName("image") val image: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("type") val type: String = "",
    @SerializedName("is_purchased") val isPurchased: Boolean = false,
    @SerializedName("is_favourite") val isFavourite: Boolean = false,
    @SerializedName("description") val description: String = "",
    @SerializedName("department") val department: String = "",
    @SerializedName("size") val size: Int = 0,
    @SerializedName("content_name") val contentName: String = "",
    @SerializedName("content_id") val contentId: Int = 0,
) : Parcelable
