/*
 * Wraps one subject record under the JSON key data and parcels it with a leading marker int before
 * the fields laid out by BaseSubjectVO, which the CREATOR consumes to return either an instance or
 * null.
 */
package com.briravik.android.calling.data.model.patient_info

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since
import com.briravik.android.calling.data.model.BaseResponse
import com.briravik.android.calling.data.model.bases.BaseSubjectVO

/**
 * class description：患者请求信息
 */
data class PatientInfoResponse(
    @SerializedName("data")
    @Expose
    @Since(1.0)
    var data: SubjectVO? = null
) : BaseResponse() {
    /**
     * Empty means only that no subject was parsed; the subject's own fields are not inspected.
     */
    override fun isEmpty(): Boolean = data == null

    class SubjectVO : BaseSubjectVO {
        constructor() : super()
        constructor(parcel: Parcel) : super(parcel)

        /**
         * Writes the int 1, then the subject's fields.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
            super.writeToParcel(parcel, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SubjectVO?> = object : Parcelable.Creator<SubjectVO?> {
                override fun createFromParcel(parcel: Parcel): SubjectVO? {
                    // Nonzero gives a SubjectVO read from the fields that follow and 0 gives null,
                    // matching writeToParcel.
                    return if (parcel.readInt() != 0) SubjectVO(parcel) else null
                }

                override fun newArray(size: Int): Array<SubjectVO?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
