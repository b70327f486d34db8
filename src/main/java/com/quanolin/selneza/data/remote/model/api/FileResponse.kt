/*
 * Flattens a file response, made of optional file details and an optional list of next files that
 * may hold nulls, into an Android Parcel and rebuilds it from one. writeToParcel and
 * CREATOR.createFromParcel share one layout: a 0/1 presence flag before each nullable value, and a
 * count before the list. The nested FileDetails and NextFile objects are written and read through
 * their own Parcelable methods. Both sides must keep the same field order.
 */
package com.quanolin.selneza.data.remote.model.api

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FileResponse(
    @SerializedName("file_details")
    var fileDetails: FileDetails? = null,
    @SerializedName("next_files")
    var nextFiles: List<NextFile?>? = null
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The layout is a flag and then the details, followed by a flag, a count and one flag per
     * element; for example nextFiles = [a, null] writes 1, 2, 1, a's data, 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        when(this.fileDetails) {
            null -> {
                dest.writeInt(0)
            }
            else -> {
                dest.writeInt(1)
                this.fileDetails?.writeToParcel(dest, flags)
            }
        }
        when(this.nextFiles){
            null -> {
                dest.writeInt(0)
            }
            else -> {
                dest.writeInt(1)
                // The count goes before the elements so the reader knows how many entries to read
                // back.
                val nextFilesSize = this.nextFiles?.size!!
                dest.writeInt(nextFilesSize)
                this.nextFiles?.forEach {file ->
                    when(file) {
                        null -> {
                            dest.writeInt(0)
                        }
                        else -> {
                            dest.writeInt(1)
                            file.writeToParcel(dest, flags)
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads back in exactly the order writeToParcel wrote, so a change on one side must be made on
     * the other.
     */
    companion object CREATOR : Parcelable.Creator<FileResponse> {
        override fun createFromParcel(parcel: Parcel): FileResponse {
            return FileResponse(
                if(parcel.readInt() != 0) FileDetails.createFromParcel(parcel) else null,
                when (parcel.readInt()) {
                    0 -> null
                    else -> {
                        val nextFilesSize = parcel.readInt()
                        val nextFiles: MutableList<NextFile?> = mutableListOf()
                        // Each element has its own flag, so null entries come back as nulls and
                        // the list keeps its positions and size.
                        repeat(nextFilesSize) {
                            when(parcel.readInt()) {
                                0 -> {
                                    nextFiles.add(null)
                                }
                                else -> {
                                    nextFiles.add(NextFile.createFromParcel(parcel))
                                }
                            }
                        }
                        nextFiles
                    }
                },
            )
        }

        /**
         * Returns an array of the given size filled with nulls, for the Parcelable framework to
         * fill.
         */
        override fun newArray(size: Int): Array<FileResponse?> {
            return arrayOfNulls(size)
        }
    }
}
