package com.quanolin.selneza.data.remote.model.api

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** A home-page banner; a tap opens redirectUrl. */
data class Banner(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("title") var title: String = "",
    @SerializedName("image_path") var imagePath: String? = null,
    @SerializedName("redirect_url") var redirectUrl: String? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(id)
        dest.writeString(title)
        dest.writeString(imagePath)
        dest.writeString(redirectUrl)
    }

    companion object CREATOR : Parcelable.Creator<Banner> {
        override fun createFromParcel(parcel: Parcel): Banner = Banner(
            parcel.readValue(Int::class.java.classLoader) as Int?,
            parcel.readString().orEmpty(),
            parcel.readString(),
            parcel.readString(),
        )

        override fun newArray(size: Int): Array<Banner?> = arrayOfNulls(size)
    }
}
