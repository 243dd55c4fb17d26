/*
 * Holds one stage of a study, linked to its study by studyId. Gson maps it from the JSON keys
 * named in @SerializedName, and Android passes it through a Parcel. writeToParcel and
 * createFromParcel exchange the six fields by position, so both must change together.
 */
package com.briravik.android.calling.data.model.allocation

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since
import java.sql.Timestamp

data class StudyStageInfo(
        @Expose @Since(1.0) @SerializedName("createdTime") var createdTime: Timestamp? = null,
        @Expose @Since(1.0) @SerializedName("id") var id: Int = 0,
        @Expose @Since(1.0) @SerializedName("name") var name: String? = null,
        @Expose @Since(1.0) @SerializedName("statusId") var statusId: Int = 0,
        @Expose @Since(1.0) @SerializedName("studyId") var studyId: Int = 0,
        @Expose @Since(1.0) @SerializedName("updatedTime") var updatedTime: Timestamp? = null
) : Parcelable {

    /**
     * The two timestamps use writeSerializable, which accepts null. The readers in
     * createFromParcel cast them back to Timestamp? in the same slots.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(createdTime)
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(statusId)
        parcel.writeInt(studyId)
        parcel.writeSerializable(updatedTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must be named CREATOR so that Android can find the static creator that the Parcelable
     * contract requires.
     */
    companion object CREATOR : Parcelable.Creator<StudyStageInfo> {
        override fun createFromParcel(parcel: Parcel): StudyStageInfo {
            // Reads values in the exact order writeToParcel wrote them: timestamp, three ints
            // split by the name string, then timestamp.
            return StudyStageInfo(
                    parcel.readSerializable() as Timestamp?,
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readSerializable() as Timestamp?)
        }

        /**
         * Returns an array of nulls sized for the caller to fill.
         */
        override fun newArray(size: Int): Array<StudyStageInfo?> {
            return arrayOfNulls(size)
        }
    }
}
