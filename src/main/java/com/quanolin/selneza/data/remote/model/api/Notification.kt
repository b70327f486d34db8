/*
 * Holds one notification from a JSON response, with Gson mapping its snake_case keys to fields,
 * and lets it travel between Android components as a Parcelable.
 */
package com.quanolin.selneza.data.remote.model.api

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Every field is nullable and defaults to null, so a key missing from the JSON stays null and
 * callers must check each field before use.
 */
@Parcelize
@Serializable
data class Notification (

  @SerializedName("created_at")
  var createdAt : String? = null,

  @SerializedName("data")
  var notificationData : NotificationData? = null,

  @SerializedName("description")
  var description : String? = null,

  @SerializedName("id")
  var id : Int? = null,

  @SerializedName("read_at")
  var readAt : String? = null,

  @SerializedName("redirect_id")
  var redirectId : Int? = null,

  @SerializedName("redirect_type")
  var redirectType : String? = null,

  @SerializedName("title")
  var title : String? = null
) : Parcelable
