/*
 * A subject record that Gson maps to and from JSON through the annotated fields, and that can also
 * be written to a Parcel. The Parcel constructor and writeToParcel must stay in lockstep: each
 * handles the fifteen fields in one fixed sequence, and CREATOR rebuilds instances only through
 * that constructor. Adding, removing or reordering a field on one side without the other shifts
 * every later value into the wrong property.
 */
package com.briravik.android.calling.data.model.bases

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since

/**
 * 受试者信息. The fields are parcelled in declaration order.
 */
open class BaseSubjectVO() : Parcelable {
    @Expose @SerializedName("id") @Since(1.0) var id: String? = null
    @Expose @SerializedName("referenceId") @Since(1.0) var referenceId: String? = null
    @Expose @SerializedName("uuid") @Since(1.0) var uuid: String? = null
    @Expose @SerializedName("studyId") @Since(1.0) var studyId: String? = null
    @Expose @SerializedName("patientName") @Since(1.0) var patientName: String? = null
    @Expose @SerializedName("patientNameShort") @Since(1.0) var patientNameShort: String? = null
    @Expose @SerializedName("patientCode") @Since(1.0) var patientCode: String? = null
    @Expose @SerializedName("uniqueIdentifier") @Since(1.0) var uniqueIdentifier: String? = null
    // "1" 男, "2" 女, "0" 其他
    @Expose @SerializedName("gender") @Since(1.0) var gender: String? = null
    /**
     * age is the only field that is not a String. It is a nullable Int, so it is parcelled with
     * writeValue/readValue, which store a type tag ahead of the value and keep null apart from 0.
     */
    @Expose @SerializedName("age") @Since(1.0) var age: Int? = null
    @Expose @SerializedName("height") @Since(1.0) var height: String? = null
    @Expose @SerializedName("weight") @Since(1.0) var weight: String? = null
    @Expose @SerializedName("phone") @Since(1.0) var phone: String? = null
    @Expose @SerializedName("birthday") @Since(1.0) var birthday: String? = null
    @Expose @SerializedName("address") @Since(1.0) var address: String? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        referenceId = parcel.readString()
        uuid = parcel.readString()
        studyId = parcel.readString()
        patientName = parcel.readString()
        patientNameShort = parcel.readString()
        patientCode = parcel.readString()
        uniqueIdentifier = parcel.readString()
        gender = parcel.readString()
        // This must sit at the same position as writeValue(age). A null written there reads back
        // as null, and the cast to Int? keeps an absent age absent.
        age = parcel.readValue(Int::class.java.classLoader) as Int?
        height = parcel.readString()
        weight = parcel.readString()
        phone = parcel.readString()
        birthday = parcel.readString()
        address = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(referenceId)
        parcel.writeString(uuid)
        parcel.writeString(studyId)
        parcel.writeString(patientName)
        parcel.writeString(patientNameShort)
        parcel.writeString(patientCode)
        parcel.writeString(uniqueIdentifier)
        parcel.writeString(gender)
        parcel.writeValue(age)
        parcel.writeString(height)
        parcel.writeString(weight)
        parcel.writeString(phone)
        parcel.writeString(birthday)
        parcel.writeString(address)
    }

    /**
     * 0 because none of the fields holds a file descriptor.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BaseSubjectVO> {
            override fun createFromParcel(parcel: Parcel) = BaseSubjectVO(parcel)
            override fun newArray(size: Int): Array<BaseSubjectVO?> = arrayOfNulls(size)
        }
    }
}
