/*
 * Holds a response whose data block groups resource allocations into five lists, keyed by JSON
 * names through Gson annotations, and lets that block travel through an Android Parcel.
 * PatientAllocationInfo.writeToParcel emits each list as a presence flag, a size and its items,
 * and its CREATOR reads them back in the same fixed order. The constructor's field order, the
 * write sequence and the read sequence must therefore stay aligned. Each item adds its own marker
 * int before the base fields, and ResourceAllocationInfo.CREATOR consumes that marker before it
 * builds the item.
 */
package com.briravik.android.calling.data.model.patient_info

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since
import com.briravik.android.calling.data.model.BaseResponse
import com.briravik.android.calling.data.model.bases.BaseResourceAllocationInfo

import java.util.ArrayList

/**
 * class description：病历List相关信息
 */
data class PatientAllocationInfoResponse(@SerializedName("data") @Expose @Since(1.0) var data: PatientAllocationInfo? = null) : BaseResponse() {
    /**
     * Reports empty only when the whole data block is missing; a block whose five lists are all
     * null or empty still counts as non-empty.
     */
    override fun isEmpty(): Boolean {
        return data == null
    }

    /**
     * The five lists are written and read strictly in declaration order, so reordering, adding or
     * removing a property means changing writeToParcel and createFromParcel together.
     */
    data class PatientAllocationInfo(
        @SerializedName("unCheckedInResourceAllocationVO") @Expose @Since(1.0) var unCheckedInResourceAllocationVO: ArrayList<ResourceAllocationInfo>? = null,
        @SerializedName("checkedInResourceAllocationVO") @Expose @Since(1.0) var checkedInResourceAllocationVO: ArrayList<ResourceAllocationInfo>? = null,
        @SerializedName("completedResourceAllocationVO") @Expose @Since(1.0) var completedResourceAllocationVO: ArrayList<ResourceAllocationInfo>? = null,
        @SerializedName("processingResourceAllocationVO") @Expose @Since(1.0) var processingResourceAllocationVO: ArrayList<ResourceAllocationInfo>? = null,
        @SerializedName("skipedResourceAllocationVO") @Expose @Since(1.0) var skipedResourceAllocationVO: ArrayList<ResourceAllocationInfo>? = null
    ) : Parcelable {
        /**
         * Declares no special contents, such as file descriptors, for this parcel.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * For two unchecked items and four null lists, the parcel receives the ints 1 and 2, then
         * each item's 1 marker and base fields twice, then 0 four times. A null list writes only 0
         * while an empty list writes 1 and then 0, so the two stay distinct after a round trip.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (unCheckedInResourceAllocationVO != null) {
                parcel.writeInt(1)
                parcel.writeInt(unCheckedInResourceAllocationVO!!.size)
                unCheckedInResourceAllocationVO!!.forEach { it.writeToParcel(parcel, 0) }
            } else parcel.writeInt(0)
            if (checkedInResourceAllocationVO != null) {
                parcel.writeInt(1)
                parcel.writeInt(checkedInResourceAllocationVO!!.size)
                checkedInResourceAllocationVO!!.forEach { it.writeToParcel(parcel, 0) }
            } else parcel.writeInt(0)
            if (completedResourceAllocationVO != null) {
                parcel.writeInt(1)
                parcel.writeInt(completedResourceAllocationVO!!.size)
                completedResourceAllocationVO!!.forEach { it.writeToParcel(parcel, 0) }
            } else parcel.writeInt(0)
            if (processingResourceAllocationVO != null) {
                parcel.writeInt(1)
                parcel.writeInt(processingResourceAllocationVO!!.size)
                processingResourceAllocationVO!!.forEach { it.writeToParcel(parcel, 0) }
            } else parcel.writeInt(0)
            if (skipedResourceAllocationVO != null) {
                parcel.writeInt(1)
                parcel.writeInt(skipedResourceAllocationVO!!.size)
                skipedResourceAllocationVO!!.forEach { it.writeToParcel(parcel, 0) }
            } else parcel.writeInt(0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PatientAllocationInfo> = object : Parcelable.Creator<PatientAllocationInfo> {
                override fun createFromParcel(parcel: Parcel) =
                    PatientAllocationInfo(
                        if (parcel.readInt() != 0) parcel.run {
                            var size = readInt()
                            val result = ArrayList<ResourceAllocationInfo>(size)
                            // The loop counts the size down to 0 and hands each item to
                            // ResourceAllocationInfo.CREATOR, which also consumes the item's own 1
                            // marker.
                            while (size != 0) {
                                result.add(ResourceAllocationInfo.CREATOR.createFromParcel(parcel))
                                size--
                            }
                            return@run result
                        } else null,
                        if (parcel.readInt() != 0) parcel.run {
                            var size = readInt()
                            val result = ArrayList<ResourceAllocationInfo>(size)
                            while (size != 0) {
                                result.add(ResourceAllocationInfo.CREATOR.createFromParcel(parcel))
                                size--
                            }
                            return@run result
                        } else null,
                        if (parcel.readInt() != 0) parcel.run {
                            var size = readInt()
                            val result = ArrayList<ResourceAllocationInfo>(size)
                            while (size != 0) {
                                result.add(ResourceAllocationInfo.CREATOR.createFromParcel(parcel))
                                size--
                            }
                            return@run result
                        } else null,
                        if (parcel.readInt() != 0) parcel.run {
                            var size = readInt()
                            val result = ArrayList<ResourceAllocationInfo>(size)
                            while (size != 0) {
                                result.add(ResourceAllocationInfo.CREATOR.createFromParcel(parcel))
                                size--
                            }
                            return@run result
                        } else null,
                        if (parcel.readInt() != 0) parcel.run {
                            var size = readInt()
                            val result = ArrayList<ResourceAllocationInfo>(size)
                            while (size != 0) {
                                result.add(ResourceAllocationInfo.CREATOR.createFromParcel(parcel))
                                size--
                            }
                            return@run result
                        } else null
                    )

                // Supplies an array of nulls of the requested length for the parcel framework to
                // fill.
                override fun newArray(size: Int): Array<PatientAllocationInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Adds nothing to BaseResourceAllocationInfo except the per-item marker framing; the
         * Parcel constructor expects the marker to be already read.
         */
        class ResourceAllocationInfo: BaseResourceAllocationInfo {
            constructor() : super()
            constructor(parcel: Parcel) : super(parcel)

            /**
             * Each item writes the int 1, then its fields as BaseResourceAllocationInfo lays them out.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(1)
                super.writeToParcel(parcel, flags)
            }
            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<ResourceAllocationInfo> = object : Parcelable.Creator<ResourceAllocationInfo> {
                    override fun createFromParcel(parcel: Parcel): ResourceAllocationInfo? {
                        // The marker decides the result: nonzero reads the item's fields and 0
                        // gives null, matching writeToParcel.
                        return if (parcel.readInt() != 0) ResourceAllocationInfo(parcel) else null
                    }

                    override fun newArray(size: Int): Array<ResourceAllocationInfo?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }
    }
}
