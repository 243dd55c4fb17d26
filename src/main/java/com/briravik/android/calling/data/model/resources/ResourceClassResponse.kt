/*
 * Models a server reply whose "data" array lists resource classes, read by Gson. Each class has an
 * id, a name, audit fields and a list of time periods. An item's string form is its name, so any
 * code that turns items into text shows the name. Each time period crosses a Parcel behind an int
 * marker: writeToParcel writes 1 before the inherited fields. The Creator returns null on 0 and
 * otherwise builds an empty period and fills it through readFromParcel.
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

data class ResourceClassResponse(
  @SerializedName("data")
  @Expose
  @Since(1.0)
  var data: ArrayList<ResourceClassItem>? = null
) : BaseResponse() {
  /**
   * True when data is null or holds no items.
   */
  override fun isEmpty(): Boolean = data?.isEmpty() ?: true

  data class ResourceClassItem(
    @SerializedName("createdBy")
    @Expose
    @Since(1.0)
    var createdBy: Int = 0,
    @SerializedName("id")
    @Expose
    @Since(1.0)
    var id: Int = 0,
    @SerializedName("name")
    @Expose
    @Since(1.0)
    var name: String? = null,
    @SerializedName("periods")
    @Expose
    @Since(1.0)
    var periods: ArrayList<TimePeriod>? = null,
    @SerializedName("statusId")
    @Expose
    @Since(1.0)
    var statusId: Int = 0,
    @SerializedName("updatedBy")
    @Expose
    @Since(1.0)
    var updatedBy: Int = 0,
    @SerializedName("createdTime")
    @Expose
    @Since(1.0)
    var createdTime: Timestamp? = null,
    @SerializedName("updatedTime")
    @Expose
    @Since(1.0)
    var updatedTime: Timestamp? = null
  ) {
    /**
     * A null name gives an empty string rather than "null".
     */
    override fun toString(): String = name ?: ""

    class TimePeriod : BaseTimePeriod() {
      companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimePeriod> = Creator()
      }

      class Creator : Parcelable.Creator<TimePeriod> {
        /**
         * The period is created empty and then filled by readFromParcel, which reads the fields
         * that follow the marker.
         */
        override fun createFromParcel(parcel: Parcel): TimePeriod? =
          parcel.run { if (readInt() == 0) null else TimePeriod().apply { readFromParcel(parcel) } }

        override fun newArray(size: Int): Array<TimePeriod?> = arrayOfNulls(size)
      }

      override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The marker 1, which createFromParcel checks, then the period's fields.
        parcel.writeInt(1)
        super.writeToParcel(parcel, flags)
      }
    }
  }
}
