package com.quanolin.selneza.data.remote.model.api

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Response holding a page of notifications.
 *
 * The [SerializedName] is used by GSON
 *
 * @property notifications => the notifications of this page.
 * @property pagination => the pagination info of this page.
 */
@Parcelize
data class NotificationResponse(
    @SerializedName("data") var notifications: List<Notification>? = null,
    @SerializedName("pagination") var pagination: Pagination? = null
) : Parcelable
