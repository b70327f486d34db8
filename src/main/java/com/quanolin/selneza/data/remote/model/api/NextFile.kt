package com.quanolin.selneza.data.remote.model.api

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** A file listed after the opened one. */
data class NextFile(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("title") var title: String? = null,
    @SerializedName("type") var type: String? = null,
    @SerializedName("image") var image: String? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        dest.writeString(type)
        dest.writeString(image)
    }

    companion object CREATOR : Parcelable.Creator<NextFile> {
        override fun createFromParcel(parcel: Parcel): NextFile =
            NextFile(parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<NextFile?> = arrayOfNulls(size)
    }
}
