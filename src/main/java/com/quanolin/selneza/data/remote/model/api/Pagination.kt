/*
 * Holds the paging details from a JSON response. Gson fills each field from its snake_case key and
 * leaves it null when the key is missing. As a Parcelable, writeToParcel writes the six fields in
 * a fixed order, and the nested Creator, exposed as CREATOR, reads them back in that same order.
 */
package com.quanolin.selneza.data.remote.model.api

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Pagination(
  @SerializedName("current_page")
  var currentPage: Int? = null,
  @SerializedName("from")
  var from: Int? = null,
  @SerializedName("last_page")
  var lastPage: Int? = null,
  @SerializedName("per_page")
  var perPage: Int? = null,
  @SerializedName("to")
  var to: Int? = null,
  @SerializedName("total")
  var total: Int? = null
) : Parcelable {

  // Each nullable value is written as a presence flag (0 or 1) followed by the value.
  override fun writeToParcel(parcel: Parcel, flags: Int) {
      // The local copy lets Kotlin smart-cast the var to Int. The field order, currentPage through
      // total, must match the argument order in createFromParcel.
      val currentPage = this.currentPage
      if (currentPage == null) {
          parcel.writeInt(0)
      } else {
          parcel.writeInt(1)
          parcel.writeInt(currentPage)
      }
      val from = this.from
      if (from == null) {
          parcel.writeInt(0)
      } else {
          parcel.writeInt(1)
          parcel.writeInt(from)
      }
      val lastPage = this.lastPage
      if (lastPage == null) {
          parcel.writeInt(0)
      } else {
          parcel.writeInt(1)
          parcel.writeInt(lastPage)
      }
      val perPage = this.perPage
      if (perPage == null) {
          parcel.writeInt(0)
      } else {
          parcel.writeInt(1)
          parcel.writeInt(perPage)
      }
      val to = this.to
      if (to == null) {
          parcel.writeInt(0)
      } else {
          parcel.writeInt(1)
          parcel.writeInt(to)
      }
      val total = this.total
      if (total == null) {
          parcel.writeInt(0)
      } else {
          parcel.writeInt(1)
          parcel.writeInt(total)
      }
  }

  /**
   * Returns 0 because no field holds a file descriptor.
   */
  override fun describeContents(): Int {
    return 0
  }

  class Creator : Parcelable.Creator<Pagination> {
    override fun createFromParcel(parcel: Parcel): Pagination {
      // Kotlin evaluates arguments left to right, so each flag is read just before its value. For
      // example, the ints 1, 3, 0 give currentPage 3 and from null, and no value int is read for
      // the null.
      return Pagination(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt()
      )
    }

    override fun newArray(size: Int): Array<Pagination?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Pagination> = Creator()
  }
}
