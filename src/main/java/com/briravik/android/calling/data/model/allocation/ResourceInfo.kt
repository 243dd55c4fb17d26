/*
 * Holds a resource record with its address, an optional list of periods and several integer codes;
 * Gson maps it from JSON, and Android can parcel it between components. writeToParcel writes the
 * fields in declaration order, and CREATOR.createFromParcel rebuilds the object by reading them in
 * that same order, so adding or reordering a field means changing both methods in step. The
 * periods list is written with a flag and a count, and each entry is parcelled by Periods. The
 * timestamps are written as Serializable objects and cast back to Timestamp when read.
 */
package com.briravik.android.calling.data.model.allocation

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since
import java.sql.Timestamp

/**
 * All fields default to 0 or null, so a JSON object missing a key still yields an instance; the
 * Gson annotations take effect only under a Gson built with Expose filtering or a version setting.
 */
data class ResourceInfo(
        @SerializedName("address")
        @Expose
        @Since(1.0)
        var address: String? = null,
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
        var periods: List<Periods>? = null,
        @SerializedName("requiredCheckPart")
        @Expose
        @Since(1.0)
        var requiredCheckPart: Int = 0,
        @SerializedName("resourceClassificationId")
        @Expose
        @Since(1.0)
        var resourceClassificationId: Int = 0,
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
            writeString(address)
            writeInt(createdBy)
            writeSerializable(createdTime)
            writeString(description)
            writeInt(id)
            writeString(name)
            // Layout for periods: a null list writes a 0 and nothing more, while a list of 2
            // writes 1, 2 and then both entries in order.
            periods?.let { list ->
                writeInt(1)
                writeInt(list.size)
                list.forEach {
                    it.writeToParcel(parcel, 0)
                }
            } ?: writeInt(0)
            // These four ints follow the periods block, so any change to how periods is framed
            // moves where they are read.
            writeInt(requiredCheckPart)
            writeInt(resourceClassificationId)
            writeInt(statusId)
            writeInt(updatedBy)
            writeSerializable(updatedTime)
        }
    }

    companion object CREATOR : Parcelable.Creator<ResourceInfo> {
        override fun createFromParcel(parcel: Parcel): ResourceInfo {
            // Each named argument is read in the order it appears, which matches the writes above
            // one for one.
            var info = parcel.run {
                ResourceInfo(
                        address = readString(),
                        createdBy = readInt(),
                        createdTime = readSerializable() as Timestamp?,
                        description = readString(),
                        id = readInt(),
                        name = readString(),
                        periods = if (readInt() != 0) readInt().let { size ->
                            ArrayList<Periods>(size).apply {
                                // The list is rebuilt as an ArrayList of exactly the written size,
                                // and each Periods entry is read from this same parcel, so the
                                // parcel's position moves past every entry before
                                // requiredCheckPart is read.
                                repeat(size) {
                                    add(Periods.createFromParcel(this@run))
                                }
                            }
                        } else null,
                        requiredCheckPart = readInt(),
                        resourceClassificationId = readInt(),
                        statusId = readInt(),
                        updatedBy = readInt(),
                        updatedTime = readSerializable() as Timestamp?
                )
            }
            return info

        }

        /**
         * Returns a null-filled array of the requested size for Android to fill when it unparcels
         * arrays.
         */
        override fun newArray(size: Int): Array<ResourceInfo?> {
            return arrayOfNulls(size)
        }
    }
}
