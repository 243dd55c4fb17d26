/*
 * Wraps one resource entry under the JSON key data. It extends
 * BaseResourceAllocationInfo.ResourceInfo with a date Long and a dateString. On parcelling,
 * ResourceInfo writes its marker and fields first, then date and dateString follow. On
 * unparcelling, ResourceInfo's CREATOR consumes the inherited part, and this creator copies those
 * ten properties into a new instance before reading the two extra fields from the same parcel.
 */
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

    /**
     * Only a missing or null data object counts as empty.
     */
    override fun isEmpty(): Boolean {
        return mData == null
    }

    class ResourceAllocationTimeData : BaseResourceAllocationInfo.ResourceInfo() {

        /**
         * Writes ResourceInfo's marker and fields, then date and dateString; the creator reads
         * them back in the same order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            super.writeToParcel(parcel, flags)
            parcel.writeLong(date)
            parcel.writeString(dateString)
        }

        /**
         * These default to 0 and null when never set. They sit after the inherited fields in the
         * parcel, so they must be read last.
         */
        var date = 0L
        var dateString: String? = null

        companion object CREATOR : Parcelable.Creator<ResourceAllocationTimeData> {
            override fun createFromParcel(parcel: Parcel): ResourceAllocationTimeData? {
                // ResourceInfo's creator reads the marker and the inherited fields; a zero marker
                // gives null.
                val base = BaseResourceAllocationInfo.ResourceInfo.CREATOR.createFromParcel(parcel) ?: return null
                // ResourceInfo's creator yields a plain ResourceInfo, not this subclass, so a
                // fresh instance is built instead. Any inherited property added to ResourceInfo
                // must also be copied here, or it is lost after unparcelling.
                return ResourceAllocationTimeData().apply {
                    address = base.address
                    createdBy = base.createdBy
                    createdTime = base.createdTime
                    id = base.id
                    name = base.name
                    periods = base.periods
                    resourceClassificationId = base.resourceClassificationId
                    statusId = base.statusId
                    updatedBy = base.updatedBy
                    updatedTime = base.updatedTime
                    // This read only lines up because the base creator has already consumed the
                    // marker and every inherited field.
                    date = parcel.readLong()
                    dateString = parcel.readString()
                }
            }

            override fun newArray(size: Int): Array<ResourceAllocationTimeData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
