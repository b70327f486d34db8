package com.quanolin.selneza.data.remote.model.api

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** A wish-list entry as the server sends it; toFileList() turns it into a File. */
@Parcelize
data class WishList(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("material_name") val materialName: String? = null,
    @SerializedName("link") val link: String? = null,
    @SerializedName("path") val path: String? = null,
    @SerializedName("image") val image: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("is_purchased") val isPurchased: Boolean? = null,
    @SerializedName("is_favourite") val isFavourite: Boolean? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("department") val department: String? = null,
    @SerializedName("size") val size: Int? = null,
    @SerializedName("content_name") val contentName: String? = null,
    @SerializedName("content_id") val contentId: Int? = null,
) : Parcelable
