/*
 * Holds one study record that Gson maps to and from the JSON keys named in @SerializedName, and
 * that Android can pass between components as a Parcelable. The @Expose and @Since(1.0) marks only
 * take effect when the Gson instance is built to honour them. writeToParcel and createFromParcel
 * exchange the twelve fields by position, so the order and type of each write must match the order
 * and type of each read.
 */
package com.briravik.android.calling.data.model.allocation

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since
import java.sql.Timestamp

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor
 * and an empty instance can be built with no arguments.
 */
data class StudyInfo(
        @Expose @Since(1.0) @SerializedName("address") var address: String? = null,
        @Expose @Since(1.0) @SerializedName("code") var code: String? = null,
        @Expose @Since(1.0) @SerializedName("createdBy") var createdBy: String? = null,
        @Expose @Since(1.0) @SerializedName("createdTime") var createdTime: Timestamp? = null,
        @Expose @Since(1.0) @SerializedName("description") var description: String? = null,
        @Expose @Since(1.0) @SerializedName("id") var id: Int = 0,
        @Expose @Since(1.0) @SerializedName("image") var image: Int = 0,
        @Expose @Since(1.0) @SerializedName("name") var name: String? = null,
        @Expose @Since(1.0) @SerializedName("pi") var pi: String? = null,
        @Expose @Since(1.0) @SerializedName("statusId") var statusId: Int = 0,
        @Expose @Since(1.0) @SerializedName("studyStatusId") var studyStatusId: Int = 0,
        @Expose @Since(1.0) @SerializedName("updatedBy") var updatedBy: Int = 0
) : Parcelable {

    /**
     * Writes the fields in constructor order. If a field is added, removed or reordered without
     * the same change in createFromParcel, every later value is read back shifted or as the wrong
     * type. createdTime goes through writeSerializable, so a null timestamp survives the round
     * trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeString(code)
        parcel.writeString(createdBy)
        parcel.writeSerializable(createdTime)
        parcel.writeString(description)
        parcel.writeInt(id)
        parcel.writeInt(image)
        parcel.writeString(name)
        parcel.writeString(pi)
        parcel.writeInt(statusId)
        parcel.writeInt(studyStatusId)
        parcel.writeInt(updatedBy)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must be named CREATOR so that Android can find the static creator that the Parcelable
     * contract requires.
     */
    companion object CREATOR : Parcelable.Creator<StudyInfo> {
        override fun createFromParcel(parcel: Parcel): StudyInfo {
            return StudyInfo(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readSerializable() as Timestamp?,
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt())
        }

        /**
         * Returns an array of nulls of the requested size; for example, size 3 gives three empty
         * slots.
         */
        override fun newArray(size: Int): Array<StudyInfo?> {
            return arrayOfNulls(size)
        }
    }
}
