/*
 * Holds a resource list reply as Gson reads it: a nullable list of resource items, each carrying
 * ids, name, address, status, creator and updater, timestamps and its booking periods. Every field
 * has @Expose and @Since(1.0), so each one is still read by a Gson that requires @Expose or is set
 * to version 1.0 or above. TimePeriod reuses BaseTimePeriod's fields and wraps them in a presence
 * marker when it is parceled. Its CREATOR reads that marker back before restoring the fields.
 */
package com.briravik.android.calling.data.model.resources

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since
import com.briravik.android.calling.data.model.BaseResponse
import com.briravik.android.calling.data.model.bases.BaseTimePeriod

import java.sql.Timestamp

/**
 * 资源列表响应
 **/
data class ResourceListResponse(
        @Expose
        @SerializedName("data")
        @Since(1.0)
        var data: ArrayList<ResourceItem>? = null
) : BaseResponse()
{
    /**
     * True when data is null or holds no items, so a reply whose list is missing counts as empty,
     * the same as one with an empty list.
     */
    override fun isEmpty(): Boolean = data?.isEmpty() ?: true

    /**
     * Since every parameter has a default, Kotlin adds a no-argument constructor, so Gson can
     * build items whose missing JSON fields keep 0 or null. As a data class, its equality compares
     * all ten fields, including the periods list.
     */
    data class ResourceItem(
            /**
             * 创建者
             */
            @Expose
            @SerializedName("createdBy")
            @Since(1.0)
            var createdBy: Int = 0,
            /**
             * id
             */
            @Expose
            @SerializedName("id")
            @Since(1.0)
            var id: Int = 0,
            /**
             * 名称
             */
            @Expose
            @SerializedName("name")
            @Since(1.0)
            var name: String? = null,
            /**
             * 资源预约时间段
             */
            @Expose
            @SerializedName("periods")
            @Since(1.0)
            var periods: ArrayList<TimePeriod>? = null,
            /**
             * 状态
             */
            @Expose
            @SerializedName("statusId")
            @Since(1.0)
            var statusId: Int = 0,
            /**
             * 最后更新者
             */
            @Expose
            @SerializedName("updatedBy")
            @Since(1.0)
            var updatedBy: Int = 0,
            /**
             * 创建时间
             */
            @Expose
            @SerializedName("createdTime")
            @Since(1.0)
            var createdTime: Timestamp? = null,
            /**
             * 最后更新时间
             */
            @Expose
            @SerializedName("updatedTime")
            @Since(1.0)
            var updatedTime: Timestamp? = null,
            /**
             * 地址
             */
            @Expose
            @SerializedName("address")
            @Since(1.0)
            var address: String? = null,
            /**
             * 资源分类ID
             */
            @Expose
            @SerializedName("resourceClassificationId")
            @Since(1.0)
            var resourceClassificationId: Int = 0
    )
    {

        /**
         * Gives only the name, so anything that shows the item as text shows its name; a null name
         * gives an empty string rather than the word null.
         */
        override fun toString(): String
        {
            return name ?: ""
        }

        class TimePeriod : BaseTimePeriod()
        {
            override fun writeToParcel(parcel: Parcel, flags: Int)
            {
                // A presence marker of 1, then the period's fields.
                parcel.writeInt(1)
                super.writeToParcel(parcel, flags)
            }

            companion object
            {

                // @JvmField makes CREATOR a plain static field on TimePeriod, which is where
                // Android's Parcel looks for a Parcelable's creator.
                @JvmField
                val CREATOR: Parcelable.Creator<TimePeriod?> = object : Parcelable.Creator<TimePeriod?>
                {
                    override fun createFromParcel(input: Parcel): TimePeriod?
                    {
                        // A nonzero marker gives a TimePeriod read from the parcel, and zero
                        // gives null. This class only writes 1, so its own parcels always give a
                        // non-null period.
                        return if (input.readInt() != 0) TimePeriod().apply { readFromParcel(input) } else null
                    }

                    // Entries are nullable because createFromParcel returns null for a zero
                    // marker.
                    override fun newArray(size: Int): Array<TimePeriod?>
                    {
                        return arrayOfNulls(size)
                    }
                }
            }

        }

    }

}
