/*
 * Carries the home screen data (lists of banners and materials, both of which may hold nulls, and
 * an unread notification count) and converts it to and from an Android Parcel. writeToParcel
 * writes the three fields in a fixed order, each after a 0/1 presence flag; each list also gets an
 * element count, and every element its own flag. CREATOR.createFromParcel reads the same sequence
 * back, passing each non-null element to Banner or Material createFromParcel. The nested types
 * must read exactly what their writeToParcel wrote, or every later field is misread.
 */
package com.quanolin.selneza.data.remote.model.api

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class HomeResponse(
    @SerializedName("banners")
    var banners: List<Banner?>? = null,
    @SerializedName("materials")
    var materials: List<Material?>? = null,
    @SerializedName("unread_notifications_count")
    var unreadNotificationsCount: Int? = null
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * For example, banners = [b], materials = null and a count of 3 write 1, 1, 1, b's data, 0, 1,
     * 3.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        when(this.banners){
            null -> {
                dest.writeInt(0)
            } else -> {
            dest.writeInt(1)
            // The size is written only inside the non-null branch, so the reader finds a count
            // right after every 1 flag.
            val bannersSize = this.banners?.size
            bannersSize?.let { dest.writeInt(it) }
                this.banners?.forEach { banner ->
                    when(banner) {
                        null -> {
                            dest.writeInt(0)
                        }
                        else -> {
                            dest.writeInt(1)
                            banner.writeToParcel(dest, flags)
                        }
                    }
                }
            }
        }

        when(this.materials){
            null -> {
                dest.writeInt(0)
            } else -> {
            dest.writeInt(1)
            val materialsSize = this.materials?.size
            materialsSize?.let { dest.writeInt(it) }
                this.materials?.forEach { material ->
                    when(material) {
                        null -> {
                            dest.writeInt(0)
                        }
                        else -> {
                            dest.writeInt(1)
                            material.writeToParcel(dest, flags)
                        }
                    }
                }
            }
        }

        // The count is written as a flag and then the value, so a null count and a count of 0 stay
        // different after a round trip.
        when(this.unreadNotificationsCount){
            null -> {
                dest.writeInt(0)
            } else -> {
            dest.writeInt(1)
            val unreadNotificationCount = this.unreadNotificationsCount
            unreadNotificationCount?.let { dest.writeInt(it) }
            }
        }
    }

    /**
     * Reads the three fields in the same order writeToParcel wrote them: banners, then materials,
     * then the unread count.
     */
    companion object CREATOR : Parcelable.Creator<HomeResponse> {
        override fun createFromParcel(parcel: Parcel): HomeResponse {
            return HomeResponse(
                when(parcel.readInt()) {
                    0 -> null
                    else -> {
                        // This count decides how many flag and element pairs the loop below reads.
                        val bannersSize = parcel.readInt()
                        val banners: MutableList<Banner?> = mutableListOf()
                        repeat(bannersSize) {
                            when(parcel.readInt()) {
                                0 -> {
                                    banners.add(null)
                                }
                                else -> {
                                    val banner: Banner = Banner.createFromParcel(parcel)
                                    banners.add(banner)
                                }
                            }
                        }
                        // Banners are returned through toList(), while materials are returned as
                        // the MutableList built below.
                        banners.toList()
                    }
                },
                when(parcel.readInt()) {
                    0 -> null
                    else -> {
                        val materialsSize = parcel.readInt()
                        val materials: MutableList<Material?> = mutableListOf()
                        repeat(materialsSize) {
                            when(parcel.readInt()) {
                                0 -> {
                                    materials.add(null)
                                }
                                else -> {
                                    val material: Material = Material.createFromParcel(parcel)
                                    materials.add(material)
                                }
                            }
                        }
                        materials
                    }
                },
                when(parcel.readInt()) {
                    // A 0 flag gives a null count; otherwise the next int is the count itself.
                    0 -> null
                    else -> {
                        val unreadNotificationCount = parcel.readInt()
                        unreadNotificationCount
                    }
                },
            )
        }

        /**
         * Returns an array of the given size filled with nulls, for the Parcelable framework to
         * fill.
         */
        override fun newArray(size: Int): Array<HomeResponse?> {
            return arrayOfNulls(size)
        }
    }


}
