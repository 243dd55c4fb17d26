/*
 * Holds a resource classification record that Gson fills from JSON keys of the same names and that
 * Android can pass between components as a Parcelable. writeToParcel writes the fields in a fixed
 * sequence, and CREATOR.createFromParcel reads them back in exactly that sequence, so the two
 * methods must always be edited together. The periods list is framed by a presence flag and a
 * count, and PeriodsInfo parcels each of its entries itself. Timestamps travel as Serializable
 * values.
 */
package com.briravik.android.calling.data.model.allocation

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since
import java.sql.Timestamp

data class ResourceClassificationInfo(
        @SerializedName("createdBy")
        @Expose
        @Since(1.0)
        var createdBy: Int = 0,
        @SerializedName("createdTime")
        @Expose
        @Since(1.0)
        var createdTime: Timestamp? = null,
        @SerializedName("description")
        @Expose
        @Since(1.0)
        var description: String? = null,
        @SerializedName("id")
        @Expose
        @Since(1.0)
        var id: Int = 0,
        @SerializedName("name")
        @Expose
        @Since(1.0)
        var name: String? = null,
        @SerializedName("periods")
        @Expose
        @Since(1.0)
        var periods: ArrayList<PeriodsInfo>? = null,
        @SerializedName("statusId")
        @Expose
        @Since(1.0)
        var statusId: Int = 0,
        @SerializedName("updatedBy")
        @Expose
        @Since(1.0)
        var updatedBy: Int = 0,
        @SerializedName("updatedTime")
        @Expose
        @Since(1.0)
        var updatedTime: Timestamp? = null
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(createdBy)
            writeSerializable(createdTime)
            writeString(description)
            writeInt(id)
            writeString(name)
            // A null list writes a single 0, while a list writes 1, its size, then each entry; a
            // list of 3 writes 1, 3 and three entries, and an empty list writes 1, 0.
            periods?.let { list ->
                writeInt(1)
                writeInt(list.size)
                list.forEach {
                    it.writeToParcel(parcel, 0)
                }
            } ?: writeInt(0)
            writeInt(statusId)
            writeInt(updatedBy)
            writeSerializable(updatedTime)
        }
    }

    companion object CREATOR : Parcelable.Creator<ResourceClassificationInfo> {
        override fun createFromParcel(parcel: Parcel): ResourceClassificationInfo {
            // Reads must follow the write order above, because one read out of place shifts every
            // later value.
            var info = parcel.run {
                ResourceClassificationInfo(
                        createdBy = readInt(),
                        createdTime = readSerializable() as Timestamp?,
                        description = readString(),
                        id = readInt(),
                        name = readString(),
                        periods = if (readInt() != 0) readInt().let { size ->
                            ArrayList<PeriodsInfo>(size).apply {
                                // This loop runs only after the flag and the count have been read,
                                // so the count is never read for a null list; an empty list comes
                                // back as an empty ArrayList, not as null.
                                repeat(size) {
                                    add(PeriodsInfo.createFromParcel(this@run))
                                }
                            }
                        } else null,
                        statusId = readInt(),
                        updatedBy = readInt(),
                        updatedTime = readSerializable() as Timestamp?
                )
            }
            return info

        }

        /**
         * Used by Android when it unparcels arrays of this type; the slots start as null and are
         * filled later.
         */
        override fun newArray(size: Int): Array<ResourceClassificationInfo?> {
            return arrayOfNulls(size)
        }
    }
}
