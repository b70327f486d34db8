package com.quanolin.selneza.data.remote.model.api

import com.google.gson.annotations.SerializedName

/** The signed-in user, as the login and register calls return it and SharedPrefUtils keeps it. */
data class User(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("email") var email: String? = null,
    @SerializedName("phone") var phone: String? = null,
    @SerializedName("department") var department: String? = null,
    @SerializedName("token") var token: String? = null,
    @SerializedName("device_token") var deviceToken: String? = null,
)
