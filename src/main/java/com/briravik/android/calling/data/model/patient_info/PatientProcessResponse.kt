/*
 * Models a JSON response holding one patient process record and lets it move between Android
 * components as a Parcel. Gson fills the fields by their serialized names. Each level writes a 1
 * or 0 flag before a nullable nested object, so the reader knows whether to build it.
 * PatientProcessResponse wraps PatientProcessInfo, which wraps an optional PatientProcessFileInfo.
 * Every reader must take values in the same order its writeToParcel wrote them.
 */
package com.briravik.android.calling.data.model.patient_info

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since
import com.briravik.android.calling.data.model.BaseResponse
import com.briravik.android.calling.data.model.bases.BaseFileInfo

import java.sql.Timestamp

data class PatientProcessResponse(
    @Expose
    @SerializedName("data")
    @Since(1.0)
    var data: PatientProcessInfo? = null
) : BaseResponse(), Parcelable {
    /**
     * Only data is checked, so a parsed response with no data object counts as empty whatever
     * BaseResponse holds.
     */
    override fun isEmpty(): Boolean = data == null

    data class PatientProcessInfo(
        @Expose
        @SerializedName("appointmentSubjectId")
        @Since(1.0)
        var appointmentSubjectId: Int = 0,
        @Expose
        @SerializedName("attachmentId")
        @Since(1.0)
        var attachmentId: Int = 0,
        @Expose
        @SerializedName("createdBy")
        @Since(1.0)
        var createdBy: Int = 0,
        @Expose
        @SerializedName("id")
        @Since(1.0)
        var id: Int = 0,
        @Expose
        @SerializedName("markDate")
        @Since(1.0)
        var markDate: String? = null,
        @Expose
        @SerializedName("processStatus")
        @Since(1.0)
        var processStatus: Int = 0,
        @Expose
        @SerializedName("statusId")
        @Since(1.0)
        var statusId: Int = 0,
        @Expose
        @SerializedName("updatedBy")
        @Since(1.0)
        var updatedBy: Int = 0,
        @Expose
        @SerializedName("createdTime")
        @Since(1.0)
        var createdTime: Timestamp? = null,
        @Expose
        @SerializedName("updatedTime")
        @Since(1.0)
        var updatedTime: Timestamp? = null,
        @Expose
        @SerializedName("attachmentVO")
        @Since(1.0)
        var attachmentVO: PatientProcessFileInfo? = null
    ) : Parcelable {
        /**
         * Reads in the same order writeToParcel writes: four ints, markDate, three ints, two
         * serialized timestamps, then the attachment presence flag. Reordering one side without
         * the other shifts every later read.
         */
        constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readSerializable() as Timestamp?,
                parcel.readSerializable() as Timestamp?,
                if (parcel.readInt() != 0) PatientProcessFileInfo.CREATOR.createFromParcel(parcel) else null) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(appointmentSubjectId)
            parcel.writeInt(attachmentId)
            parcel.writeInt(createdBy)
            parcel.writeInt(id)
            parcel.writeString(markDate)
            parcel.writeInt(processStatus)
            parcel.writeInt(statusId)
            parcel.writeInt(updatedBy)
            parcel.writeSerializable(createdTime)
            parcel.writeSerializable(updatedTime)
            // With an attachment, the parcel gets this 1 and then the nested writeToParcel's own
            // marker 1 before the base fields. The constructor reads the first flag and
            // CREATOR.createFromParcel reads the second.
            if (attachmentVO != null) {
                parcel.writeInt(1)
                attachmentVO!!.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
        }

        /**
         * Returning 0 declares that the parcel carries no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Puts a marker int before BaseFileInfo's parcel data so that its creator can return null
         * when the marker is 0.
         */
        class PatientProcessFileInfo : BaseFileInfo() {
            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<PatientProcessFileInfo> {
                    override fun createFromParcel(parcel: Parcel): PatientProcessFileInfo? {
                        // A nonzero marker builds a fresh instance and fills it through the
                        // inherited readFromParcel. A 0 marker returns null without reading
                        // further.
                        return if (parcel.readInt() != 0) PatientProcessFileInfo().apply { readFromParcel(parcel) } else null
                    }

                    override fun newArray(size: Int): Array<PatientProcessFileInfo?> {
                        return arrayOfNulls(size)
                    }
                }
            }

            /**
             * Always writes marker 1 first, so an attachment written here is never read back as
             * null.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(1)
                super.writeToParcel(parcel, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<PatientProcessInfo> {
                // Delegates to the parcel constructor, so the parcel must be positioned at
                // appointmentSubjectId.
                override fun createFromParcel(parcel: Parcel): PatientProcessInfo {
                    return PatientProcessInfo(parcel)
                }

                override fun newArray(size: Int): Array<PatientProcessInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PatientProcessResponse> {
            override fun createFromParcel(parcel: Parcel): PatientProcessResponse {
                return PatientProcessResponse(parcel)
            }

            override fun newArray(size: Int): Array<PatientProcessResponse?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A 0 flag leaves data null. Any other value reads a PatientProcessInfo from the same
     * position.
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) PatientProcessInfo.CREATOR.createFromParcel(parcel) else null) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only data is written here, and the parcel constructor reads nothing for BaseResponse's
        // own state.
        if (data != null) {
            parcel.writeInt(1)
            data!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
