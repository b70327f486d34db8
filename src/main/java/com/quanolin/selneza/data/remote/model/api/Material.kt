package com.quanolin.selneza.data.remote.model.api

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** A material (subject) on the home page; type is the department it belongs to. */
data class Material(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("title") var title: String = "",
    @SerializedName("type") var type: String = "",
    @SerializedName("image_path") var imagePath: String? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        dest.writeString(type)
        dest.writeString(imagePath)
    }

    companion object CREATOR : Parcelable.Creator<Material> {
        override fun createFromParcel(parcel: Parcel): Material =
            Material(parcel.readInt(), parcel.readString().orEmpty(), parcel.readString().orEmpty(), parcel.readString())

        override fun newArray(size: Int): Array<Material?> = arrayOfNulls(size)
    }
}
