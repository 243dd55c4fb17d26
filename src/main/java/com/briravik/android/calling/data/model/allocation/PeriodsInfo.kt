/*
 * Holds one period as read by Gson: ids and status codes as Ints, startAt and endAt as raw
 * strings, and createdTime and updatedTime as java.sql.Timestamp. It also passes the period
 * between Android components as a Parcelable. writeToParcel writes the eleven fields in
 * constructor order: seven Ints, two strings and two Serializable timestamps. CREATOR reads them
 * back by position in that same order.
 */
package com.briravik.android.calling.data.model.allocation

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since

import java.sql.Timestamp

data class PeriodsInfo(
    @SerializedName("configEntityId")
    @Expose
    @Since(1.0)
    var configEntityId: Int = 0,
    @SerializedName("configEntityType")
    @Expose
    @Since(1.0)
    var configEntityType: Int = 0,
    @SerializedName("createdBy")
    @Expose
    @Since(1.0)
    var createdBy: Int = 0,
    @SerializedName("createdTime")
    @Expose
    @Since(1.0)
    var createdTime: Timestamp? = null,
    @SerializedName("endAt")
    @Expose
    @Since(1.0)
    var endAt: String? = null,
    @SerializedName("id")
    @Expose
    @Since(1.0)
    var id: Int = 0,
    @SerializedName("periodStatus")
    @Expose
    @Since(1.0)
    var periodStatus: Int = 0,
    @SerializedName("startAt")
    @Expose
    @Since(1.0)
    var startAt: String? = null,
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

    /**
     * The order here must match createFromParcel exactly, because the values are read back by
     * position. An Int written where the reader expects a Serializable would break every field
     * after it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(configEntityId)
        parcel.writeInt(configEntityType)
        parcel.writeInt(createdBy)
        // Timestamp is Serializable, so it goes through Java serialization. A null writes only a
        // marker and reads back as null.
        parcel.writeSerializable(createdTime)
        parcel.writeString(endAt)
        parcel.writeInt(id)
        parcel.writeInt(periodStatus)
        parcel.writeString(startAt)
        parcel.writeInt(statusId)
        parcel.writeInt(updatedBy)
        parcel.writeSerializable(updatedTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PeriodsInfo> {
        override fun createFromParcel(parcel: Parcel): PeriodsInfo {
            // The as Timestamp? casts hold only while the third and last slots are written with
            // writeSerializable from Timestamp values or null.
            return PeriodsInfo(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readSerializable() as Timestamp?,
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readSerializable() as Timestamp?
            )
        }

        override fun newArray(size: Int): Array<PeriodsInfo?> {
            return arrayOfNulls(size)
        }
    }
}
