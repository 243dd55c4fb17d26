/*
 * Holds one check part read by Gson from the JSON keys code, description, id, name, statusId and
 * uuid, and passes it between Android components as a Parcelable. writeToParcel writes the six
 * fields in constructor order, and CREATOR reads them back in that same order by position. The two
 * must therefore change together.
 */
package com.briravik.android.calling.data.model.allocation

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since

data class CheckPartInfo(
    @SerializedName("code")
    @Expose
    @Since(1.0)
    var code: String? = null,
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
    @SerializedName("statusId")
    @Expose
    @Since(1.0)
    var statusId: Int = 0,
    @SerializedName("uuid")
    @Expose
    @Since(1.0)
    var uuid: String? = null
) : Parcelable {

    /**
     * This write order is the parcel format. Moving, adding or dropping one write shifts every
     * later read in createFromParcel. For example, swapping id and name would make the creator
     * read a string slot as an Int.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(description)
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(statusId)
        parcel.writeString(uuid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CheckPartInfo> {
        override fun createFromParcel(parcel: Parcel): CheckPartInfo {
            // Arguments are positional. A null string written by writeString comes back as null
            // from readString.
            return CheckPartInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CheckPartInfo?> {
            return arrayOfNulls(size)
        }
    }
}
