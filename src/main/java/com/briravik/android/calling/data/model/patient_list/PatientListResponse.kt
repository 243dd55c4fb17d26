/*
 * Models a server reply whose "data" array lists patients, read by Gson through the serialized
 * names and exposure annotations. Each patient entry keeps its counts and check-in status as
 * strings and may carry resource allocations. Those allocations cross a Parcel behind a leading
 * int marker. writeToParcel puts 1 before the inherited fields, and the Creator reads the marker
 * back: it returns null on 0 and otherwise passes the parcel to the Parcel constructor.
 */
package com.briravik.android.calling.data.model.patient_list

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since
import com.briravik.android.calling.data.model.BaseResponse
import com.briravik.android.calling.data.model.bases.BaseResourceAllocationInfo

class PatientListResponse : BaseResponse() {
  @SerializedName("data")
  @Expose
  @Since(1.0)
  var data: ArrayList<PatientListData>? = null

  /**
   * A null list counts as empty, so a missing "data" key and an empty array both return true.
   */
  override fun isEmpty(): Boolean = data?.isEmpty() ?: true

  /**
   * The JSON key "subjectId" fills patientId, while subjectReferenceId keeps its own key name.
   */
  data class PatientListData(
    @SerializedName("appointmentCompleteCount")
    @Expose
    @Since(1.0)
    var appointmentCompleteCount: String? = null,
    @SerializedName("appointmentCount")
    @Expose
    @Since(1.0)
    var appointmentCount: String? = null,
    @SerializedName("checkInStatus")
    @Expose
    @Since(1.0)
    var checkInStatus: String? = null,
    @SerializedName("subjectId")
    @Expose
    @Since(1.0)
    var patientId: String? = null,
    @SerializedName("subjectReferenceId")
    @Expose
    @Since(1.0)
    var subjectReferenceId: String? = null,
    @SerializedName("resourceAllocations")
    @Expose
    @Since(1.0)
    var resourceAllocations: ArrayList<ResourceAllocationInfo>? = null
  ) {
    class ResourceAllocationInfo : BaseResourceAllocationInfo {
      constructor() : super()
      /**
       * Expects the marker to be read already, as createFromParcel does before calling it, so the
       * parcel sits at the inherited fields.
       */
      constructor(parcel: Parcel) : super(parcel)

      companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResourceAllocationInfo> = Creator()
      }

      class Creator : Parcelable.Creator<ResourceAllocationInfo> {
        /**
         * A marker of 0 yields null. Any other value yields an instance read from the fields that
         * follow.
         */
        override fun createFromParcel(source: Parcel): ResourceAllocationInfo? =
          source.run { if (readInt() == 0) null else ResourceAllocationInfo(source) }

        override fun newArray(size: Int): Array<ResourceAllocationInfo?> =
          arrayOfNulls(size)
      }

      override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The marker 1 that createFromParcel reads back, then the inherited fields.
        parcel.writeInt(1)
        super.writeToParcel(parcel, flags)
      }
    }
  }
}
