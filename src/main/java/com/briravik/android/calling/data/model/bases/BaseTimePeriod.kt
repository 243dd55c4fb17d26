/*
 * A time slot model that Gson fills from JSON and that writes itself to a Parcel. It has no Parcel
 * constructor or CREATOR: a caller creates an instance first and then calls readFromParcel on it.
 * Any fields written after these five must be read after them, in the same order.
 */
package com.briravik.android.calling.data.model.bases

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since

/**
 * 资源的一个时段. Subclasses parcel themselves; this writes the fields in declaration order.
 */
open class BaseTimePeriod : Parcelable {
    @Expose @SerializedName("id") @Since(1.0) var id: Int = 0
    @Expose @SerializedName("startAt") @Since(1.0) var startAt: String? = null
    @Expose @SerializedName("startAtString") @Since(1.0) var startAtString: String? = null
    @Expose @SerializedName("endAt") @Since(1.0) var endAt: String? = null
    @Expose @SerializedName("endAtString") @Since(1.0) var endAtString: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // id is a non-null Int, so writeInt is enough. An id missing from the JSON stays at its
        // default 0 and is written as 0.
        parcel.writeInt(id)
        parcel.writeString(startAt)
        parcel.writeString(startAtString)
        parcel.writeString(endAt)
        parcel.writeString(endAtString)
    }

    /** Reads the fields back in the order writeToParcel writes them. */
    fun readFromParcel(parcel: Parcel) {
        id = parcel.readInt()
        startAt = parcel.readString()
        startAtString = parcel.readString()
        endAt = parcel.readString()
        endAtString = parcel.readString()
    }

    override fun describeContents(): Int = 0
}
