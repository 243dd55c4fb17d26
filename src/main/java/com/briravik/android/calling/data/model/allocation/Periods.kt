/*
 * Time-slot model that Gson reads, with fields marked @Expose and @Since 1.0, and that is passed
 * around as a Parcelable. writeToParcel and CREATOR must handle the five fields in the same order.
 */
package com.briravik.android.calling.data.model.allocation

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since

/**
 * 资源的时段. Parcelled in constructor order.
 */
data class Periods(
        @SerializedName("id") @Expose @Since(1.0) var id: Int = 0,
        @SerializedName("startAt") @Expose @Since(1.0) var startAt: String? = null,
        @SerializedName("startAtString") @Expose @Since(1.0) var startAtString: String? = null,
        @SerializedName("endAt") @Expose @Since(1.0) var endAt: String? = null,
        @SerializedName("endAtString") @Expose @Since(1.0) var endAtString: String? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(startAt)
        parcel.writeString(startAtString)
        parcel.writeString(endAt)
        parcel.writeString(endAtString)
    }

    companion object CREATOR : Parcelable.Creator<Periods> {
        /**
         * Reads the fields back in the order they were written: id as an int, then startAt,
         * startAtString, endAt and endAtString. Swapping two of the string reads would silently
         * mix up those fields.
         */
        override fun createFromParcel(parcel: Parcel) = Periods(parcel.readInt(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<Periods?> = arrayOfNulls(size)
    }
}
