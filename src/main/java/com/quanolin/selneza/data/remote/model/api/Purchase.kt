/*
 * Holds one purchased content record from a JSON response. Gson fills each field from its
 * snake_case key, and a field stays null when its key is absent. As a Parcelable, it writes its
 * thirteen fields in declaration order, and the nested Creator, exposed as the static CREATOR,
 * reads them back in that order. Adding or moving a field therefore means changing both sides
 * together. The toContentsList extension turns a list of these into Content items.
 */
package com.quanolin.selneza.data.remote.model.api

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Purchase(
  @SerializedName("activation_code_id")
  var activationCodeId: Int? = null,
  @SerializedName("bought_at")
  var boughtAt: String? = null,
  @SerializedName("code")
  var code: String? = null,
  @SerializedName("content_id")
  var contentId: Int? = null,
  @SerializedName("content_image")
  var contentImage: String? = null,
  @SerializedName("content_name")
  var contentName: String? = null,
  @SerializedName("content_type")
  var contentType: String? = null,
  @SerializedName("department")
  var department: String? = null,
  @SerializedName("end_date")
  var endDate: String? = null,
  @SerializedName("list_count")
  var listCount: Int? = null,
  @SerializedName("material_id")
  var materialId: Int? = null,
  @SerializedName("material_name")
  var materialName: String? = null,
  @SerializedName("start_date")
  var startDate: String? = null
) : Parcelable {

  // Nullable ints are written as a presence flag (0 or 1) followed by the value.
  override fun writeToParcel(parcel: Parcel, flags: Int) {
      // The local copy allows a smart cast to Int. Ints need a presence flag because writeInt has
      // no null form, unlike the strings.
      val activationCodeId = this.activationCodeId
      if (activationCodeId == null) {
          parcel.writeInt(0)
      } else {
          parcel.writeInt(1)
          parcel.writeInt(activationCodeId)
      }
      // Strings need no flag, since writeString accepts null and readString returns it again.
      parcel.writeString(this.boughtAt)
      parcel.writeString(this.code)
      val contentId = this.contentId
      if (contentId == null) {
          parcel.writeInt(0)
      } else {
          parcel.writeInt(1)
          parcel.writeInt(contentId)
      }
      parcel.writeString(this.contentImage)
      parcel.writeString(this.contentName)
      parcel.writeString(this.contentType)
      parcel.writeString(this.department)
      parcel.writeString(this.endDate)
      // listCount sits after endDate and before materialId. The tenth constructor argument in
      // createFromParcel mirrors this position.
      val listCount = this.listCount
      if (listCount == null) {
          parcel.writeInt(0)
      } else {
          parcel.writeInt(1)
          parcel.writeInt(listCount)
      }
      val materialId = this.materialId
      if (materialId == null) {
          parcel.writeInt(0)
      } else {
          parcel.writeInt(1)
          parcel.writeInt(materialId)
      }
      parcel.writeString(this.materialName)
      parcel.writeString(this.startDate)
  }

  override fun describeContents(): Int {
    return 0
  }

  class Creator : Parcelable.Creator<Purchase> {
    override fun createFromParcel(parcel: Parcel): Purchase {
      // Arguments are evaluated left to right, so the reads follow the write order. A null int
      // uses one int and a non-null int uses two; for example, activationCodeId 7 is read as 1
      // then 7.
      return Purchase(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString()
      )
    }

    override fun newArray(size: Int): Array<Purchase?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Purchase> = Creator()
  }
}
