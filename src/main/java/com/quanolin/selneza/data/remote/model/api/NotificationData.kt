/*
 * Holds the payload of one notification, with every field nullable and defaulting to null so a
 * payload that leaves out any key still builds an instance.
 */
package com.quanolin.selneza.data.remote.model.api

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Parcelize builds the Parcelable code from the constructor properties, so the object can travel
 * in an Intent or Bundle.
 */
@Serializable
@Parcelize
data class NotificationData(
    @SerializedName("body") var body: String? = null,
    @SerializedName("department") var department: String? = null,
    @SerializedName("material_name") var materialName: String? = null,
    @SerializedName("redirect_id") var redirectId: Int? = null,
    @SerializedName("redirect_type") var redirectType: String? = null,
    @SerializedName("content_type") var contentType: String? = null,
    @SerializedName("file_type") var fileType: String? = null,
    @SerializedName("title") var title: String? = null
) : Parcelable
