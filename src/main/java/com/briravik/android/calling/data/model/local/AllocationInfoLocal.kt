/*
 * Carries an allocation record and its optional nested subject details across Android Parcel
 * boundaries. Each class writes its fields in a fixed order in writeToParcel and reads them back
 * in that same order in its Parcel constructor, which CREATOR calls. Changing either side alone
 * corrupts every later field. The outer record marks the nested subject with an int flag, so a
 * null subject survives the round trip.
 */
package com.briravik.android.calling.data.model.local

import android.os.Parcel
import android.os.Parcelable

data class AllocationInfoLocal(
    var type: Int = 0,
    var subjectId: String? = null,
    var subjectReferenceId: String? = null,
    var machineAllocationResourceId: String? = null,
    var subjectItem: AllocationSubjectInfoLocal? = null,
    var appointmentProcessStatus: Int = 0
) : Parcelable {
    /**
     * Reads in exactly the order writeToParcel writes: type, three strings, the subject flag, then
     * status. A flag other than 0 makes the nested constructor consume its twelve strings in place
     * before status is read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) AllocationSubjectInfoLocal(parcel) else null,
        parcel.readInt()
    )

    data class AllocationSubjectInfoLocal(
        var subjectName: String? = null,
        var subjectAge: String? = null,
        var subjectGender: String? = null,
        var subjectHeight: String? = null,
        var subjectWeight: String? = null,
        var subjectPhone: String? = null,
        var subjectIdentifiedId: String? = null,
        var subjectRemark: String? = null,
        var subjectId: String? = null,
        var subjectReferenceId: String? = null,
        var subjectBirthday: String? = null,
        var subjectAddress: String? = null
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
        }

        // Writes twelve strings in the order the Parcel constructor reads them. A new field must
        // go at the same position on both sides.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(subjectName)
            parcel.writeString(subjectAge)
            parcel.writeString(subjectGender)
            parcel.writeString(subjectHeight)
            parcel.writeString(subjectWeight)
            parcel.writeString(subjectPhone)
            parcel.writeString(subjectIdentifiedId)
            parcel.writeString(subjectRemark)
            parcel.writeString(subjectId)
            parcel.writeString(subjectReferenceId)
            parcel.writeString(subjectBirthday)
            parcel.writeString(subjectAddress)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which the Android Parcelable framework
             * looks up by that name when unparceling.
             */
            @JvmField
            val CREATOR = object : Parcelable.Creator<AllocationSubjectInfoLocal> {
                override fun createFromParcel(parcel: Parcel): AllocationSubjectInfoLocal {
                    return AllocationSubjectInfoLocal(parcel)
                }

                override fun newArray(size: Int): Array<AllocationSubjectInfoLocal?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(subjectId)
        parcel.writeString(subjectReferenceId)
        parcel.writeString(machineAllocationResourceId)
        // Writes 1 followed by the subject's strings when it is present, otherwise only 0. For
        // example, a null subject writes 0, and reading then goes straight to
        // appointmentProcessStatus.
        subjectItem?.let{
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeInt(appointmentProcessStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AllocationInfoLocal> {
            override fun createFromParcel(parcel: Parcel): AllocationInfoLocal {
                return AllocationInfoLocal(parcel)
            }

            override fun newArray(size: Int): Array<AllocationInfoLocal?> {
                return arrayOfNulls(size)
            }
        }
    }
}
