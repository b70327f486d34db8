package com.quanolin.selneza.data.remote.model.api

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** One file opened by id: what the PDF viewer and the video screen show. */
data class FileDetails(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("content_id") var contentId: Int = 0,
    @SerializedName("title") var title: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("type") var type: String? = null,
    @SerializedName("link") var link: String? = null,
    @SerializedName("path") var path: String? = null,
    @SerializedName("image") var image: String? = null,
    @SerializedName("material_name") var materialName: String? = null,
    @SerializedName("is_favourite") var isFavourite: Boolean = false,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(contentId)
        dest.writeString(title)
        dest.writeString(description)
        dest.writeString(type)
        dest.writeString(link)
        dest.writeString(path)
        dest.writeString(image)
        dest.writeString(materialName)
        dest.writeInt(if (isFavourite) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<FileDetails> {
        override fun createFromParcel(parcel: Parcel): FileDetails = FileDetails(
            parcel.readInt(), parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt() != 0,
        )

        override fun newArray(size: Int): Array<FileDetails?> = arrayOfNulls(size)
    }
}
