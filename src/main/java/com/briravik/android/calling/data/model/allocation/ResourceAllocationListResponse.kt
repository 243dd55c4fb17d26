/*
 * Wraps a paged list of resource allocations under the JSON key data. ResourceAllocationData fills
 * BasePage's three type parameters with its own item, pageable and sort classes. Each item parcels
 * a leading Int marker before BaseResourceAllocationInfo's fields, and its CREATOR checks that
 * marker first.
 */
package com.briravik.android.calling.data.model.allocation

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since
import com.briravik.android.calling.data.model.BaseResponse
import com.briravik.android.calling.data.model.bases.BasePage
import com.briravik.android.calling.data.model.bases.BaseResourceAllocationInfo

data class ResourceAllocationListResponse(
    @SerializedName("data")
    @Expose
    @Since(1.0)
    var mData: ResourceAllocationData? = null
) : BaseResponse() {

    /**
     * This is true only when mData is null, for example when the JSON had no data key or held
     * data: null. A page with zero items still counts as non-empty.
     */
    override fun isEmpty(): Boolean {
        return mData == null
    }

    class ResourceAllocationData :
        BasePage<ResourceAllocationData.ResourceAllocationInfo, ResourceAllocationData.Pageable, ResourceAllocationData.Sort>() {

        class ResourceAllocationInfo : BaseResourceAllocationInfo {
            constructor() : super()
            /**
             * Reads only the inherited fields. CREATOR calls it after consuming the marker, so the
             * marker must not be read again here.
             */
            constructor(parcel: Parcel) : super(parcel)

            /**
             * Writes a presence marker, then the inherited fields.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // Marks a non-null instance; the creator reads it back
                parcel.writeInt(1)
                super.writeToParcel(parcel, flags)
            }

            companion object CREATOR : Parcelable.Creator<ResourceAllocationInfo> {
                override fun createFromParcel(parcel: Parcel): ResourceAllocationInfo? {
                    // A zero marker gives null. Any other value reads the instance's fields.
                    return if (parcel.readInt() != 0) ResourceAllocationInfo(parcel) else null
                }

                override fun newArray(size: Int): Array<ResourceAllocationInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * These empty subclasses only bind the generic parameters that BasePage expects.
         */
        class Pageable : BasePageable<Sort>()

        class Sort : BaseSort()
    }
}
