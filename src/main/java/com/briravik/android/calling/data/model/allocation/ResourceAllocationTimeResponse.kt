package com.briravik.android.calling.data.model.allocation

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since
import com.briravik.android.calling.data.model.BaseResponse
import com.briravik.android.calling.data.model.bases.BaseResourceAllocationInfo

data class ResourceAllocationTimeResponse(
    @SerializedName("data")
    @Expose
    @Since(1.0)
    var mData: ResourceAllocationTimeData? = null
) : BaseResponse() {

    override fun isEmpty(): Boolean {
        return mData == null
    }

    class ResourceAllocationTimeData : BaseResourceAllocationInfo.ResourceInfo() {

        /**
         * Only the marker is written, so date and dateString come back as 0 and null after a
         * parcel round trip.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Marks a non-null instance; the creator reads it back
            parcel.writeInt(1)
        }

        var date = 0L
        var dateString: String? = null

        companion object CREATOR : Parcelable.Creator<ResourceAllocationTimeData> {
            override fun createFromParcel(parcel: Parcel): ResourceAllocationTimeData? {
                // A non-zero marker means an instance was written. Zero gives null.
                return if (parcel.readInt() != 0) ResourceAllocationTimeData() else null
            }

            override fun newArray(size: Int): Array<ResourceAllocationTimeData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
