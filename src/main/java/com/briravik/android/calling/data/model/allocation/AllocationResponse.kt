/*
 * Models an allocation response for Gson and lets each allocation item, with its nested machine
 * resources, be passed through Android Parcels. AllocationResponse holds an optional
 * AllocationData, whose items list carries AllocationItem records. isEmpty reports the response as
 * empty when either of those levels is missing. AllocationItem and MachineAllocationResourceItem
 * each write their fields to a Parcel in a fixed order and read them back in that same order
 * through their CREATOR. Each resource item is written inline inside its parent item's parcel, so
 * parent and child share one position in the stream.
 */
package com.briravik.android.calling.data.model.allocation

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since
import com.briravik.android.calling.data.model.BaseResponse
import java.sql.Timestamp

class AllocationResponse : BaseResponse() {

    /**
     * Stays null when the JSON has no "data" key. Callers should check isEmpty before reaching
     * into items.
     */
    @Expose
    @SerializedName("data")
    @Since(1.0)
    var data: AllocationData? = null

    /**
     * Checks both nesting levels, so a response with data {"items": []}, with data {} (items
     * null), or with no data at all returns true. Only a response with at least one item returns
     * false.
     */
    override fun isEmpty(): Boolean {
        // Copies the mutable property into a local so the smart cast to non-null holds for the
        // items check that follows.
        val data = this.data
        return data == null || data.items.isNullOrEmpty()
    }

    /**
     * Wrapper for the "data" object. Besides what it inherits from BaseResponse.BaseData, it
     * carries only the list of allocation items.
     */
    class AllocationData : BaseResponse.BaseData() {

        @Expose
        @SerializedName("items")
        @Since(1.0)
        var items: MutableList<AllocationItem>? = null

        /**
         * One allocation record. All constructor parameters have defaults, so Gson and the parcel
         * creator can both build it. The timestamps are java.sql.Timestamp, a Serializable type,
         * and are parcelled with writeSerializable.
         */
        data class AllocationItem(

                @Expose
                @SerializedName("applicationTime")
                @Since(1.0)
                var applicationTime: Timestamp? = null,

                @Expose
                @SerializedName("appointmentDate")
                @Since(1.0)
                var appointmentDate: String? = null,

                @Expose
                @SerializedName("appointmentPhone")
                @Since(1.0)
                var appointmentPhone: String? = null,

                @Expose
                @SerializedName("appointmentUserId")
                @Since(1.0)
                var appointmentUserId: Int = 0,

                @Expose
                @SerializedName("createdBy")
                @Since(1.0)
                var createdBy: Int = 0,

                @Expose
                @SerializedName("createdTime")
                @Since(1.0)
                var createdTime: Timestamp? = null,

                @Expose
                @SerializedName("description")
                @Since(1.0)
                var description: String? = null,

                @Expose
                @SerializedName("id")
                @Since(1.0)
                var id: Int = 0,

                @Expose
                @SerializedName("orderNumber")
                @Since(1.0)
                var orderNumber: String? = null,

                @Expose
                @SerializedName("processStatus")
                @Since(1.0)
                var processStatus: Int = 0,

                @Expose
                @SerializedName("statusId")
                @Since(1.0)
                var statusId: Int = 0,

                @Expose
                @SerializedName("studyId")
                @Since(1.0)
                var studyId: Int = 0,

                @Expose
                @SerializedName("studyStageId")
                @Since(1.0)
                var studyStageId: Int = 0,

                @Expose
                @SerializedName("updatedBy")
                @Since(1.0)
                var updatedBy: Int = 0,

                @Expose
                @SerializedName("updatedTime")
                @Since(1.0)
                var updatedTime: Timestamp? = null,

                @Expose
                @SerializedName("uuid")
                @Since(1.0)
                var uuid: String? = null,

                @Expose
                @SerializedName("machineAllocationResources")
                @Since(1.0)
                var machineAllocationResources: MutableList<MachineAllocationResourceItem>? = null,

                @Expose
                @SerializedName("studyStageVO")
                @Since(1.0)
                var studyStageVO: StudyStageInfo? = null,

                @Expose
                @SerializedName("studyVO")
                @Since(1.0)
                var studyVO: StudyInfo? = null

        ) : Parcelable {

            // Returns 0 because the parcel holds no file descriptors or other special objects.
            override fun describeContents(): Int {
                return 0
            }

            // Nullable collections and objects are preceded by a presence flag (1 = present, 0 = null)
            override fun writeToParcel(dest: Parcel, flags: Int) {
                // The write order here is a contract with createFromParcel, which reads
                // positionally. Inserting, removing or reordering any write shifts every later
                // read onto the wrong bytes.
                dest.writeSerializable(applicationTime)
                dest.writeString(appointmentDate)
                dest.writeString(appointmentPhone)
                dest.writeInt(appointmentUserId)
                dest.writeInt(createdBy)
                dest.writeSerializable(createdTime)
                dest.writeString(description)
                dest.writeInt(id)
                dest.writeString(orderNumber)
                dest.writeInt(processStatus)
                dest.writeInt(statusId)
                dest.writeInt(studyId)
                dest.writeInt(studyStageId)
                dest.writeInt(updatedBy)
                dest.writeSerializable(updatedTime)
                dest.writeString(uuid)

                // A non-null list is written as 1, then its size, then each resource inline. For
                // example, two resources give 1, 2, then all of the first resource's fields, then
                // all of the second's. A null list writes a single 0. An empty list writes 1, 0,
                // so it comes back as an empty list rather than null.
                machineAllocationResources?.run {
                    dest.writeInt(1)
                    dest.writeInt(this.size)
                    this.forEach {
                        it.writeToParcel(dest, 0)
                    }
                } ?: dest.writeInt(0)

                // The nested object writes its own fields directly after the flag. The reader
                // stays aligned only if StudyStageInfo.CREATOR consumes exactly what this
                // writeToParcel produced.
                studyStageVO?.run {
                    dest.writeInt(1)
                    this.writeToParcel(dest, 0)
                } ?: dest.writeInt(0)

                // Written last, so it is also the last value read back in createFromParcel.
                studyVO?.run {
                    dest.writeInt(1)
                    this.writeToParcel(dest, 0)
                } ?: dest.writeInt(0)
            }

            // The companion is named CREATOR, which gives the class the static CREATOR field that
            // Android's Parcelable machinery looks up to rebuild instances.
            companion object CREATOR : Parcelable.Creator<AllocationItem> {
                override fun createFromParcel(source: Parcel): AllocationItem {
                    // Parcel.readSerializable returns null when writeSerializable was given null,
                    // so a missing timestamp survives the round trip. The cast to Timestamp?
                    // accepts that null.
                    val mApplicationTime = source.readSerializable() as Timestamp?
                    val mAppointmentDate = source.readString()
                    val mAppointmentPhone = source.readString()
                    val mAppointmentUserId = source.readInt()
                    val mCreatedBy = source.readInt()
                    val mCreatedTime = source.readSerializable() as Timestamp?
                    val mDescription = source.readString()
                    val mId = source.readInt()
                    val mOrderNumber = source.readString()
                    val mProcessStatus = source.readInt()
                    val mStatusId = source.readInt()
                    val mStudyId = source.readInt()
                    val mStudyStageId = source.readInt()
                    val mUpdatedBy = source.readInt()
                    val mUpdatedTime = source.readSerializable() as Timestamp?
                    val mUuid = source.readString()

                    // Any nonzero flag counts as present, matching the 1 written by writeToParcel.
                    // The list is presized to the parcelled count.
                    val mMachineAllocationResources: ArrayList<MachineAllocationResourceItem>? = if (source.readInt() != 0) {
                        val size = source.readInt()
                        ArrayList<MachineAllocationResourceItem>(size).apply {
                            // For a size of 0 the range 1..0 is empty, so the loop adds nothing
                            // and an empty but non-null list comes back. Each pass calls the
                            // child's creator, which moves the parcel position past one whole
                            // resource.
                            for (index in 1..size) {
                                this.add(MachineAllocationResourceItem.createFromParcel(source))
                            }
                        }
                    } else {
                        null
                    }

                    // These flags are read only after the whole resource list has been consumed.
                    // That matches the write order, in which the list precedes both nested
                    // objects.
                    val mStudyStageVO = if (source.readInt() != 0) StudyStageInfo.CREATOR.createFromParcel(source) else null
                    val mStudeyVO = if (source.readInt() != 0) StudyInfo.CREATOR.createFromParcel(source) else null

                    // Arguments are passed positionally in declaration order. Adding a constructor
                    // parameter means updating this call, writeToParcel and the read sequence
                    // together.
                    return AllocationItem(
                            mApplicationTime,
                            mAppointmentDate,
                            mAppointmentPhone,
                            mAppointmentUserId,
                            mCreatedBy,
                            mCreatedTime,
                            mDescription,
                            mId,
                            mOrderNumber,
                            mProcessStatus,
                            mStatusId,
                            mStudyId,
                            mStudyStageId,
                            mUpdatedBy,
                            mUpdatedTime,
                            mUuid,
                            mMachineAllocationResources,
                            mStudyStageVO,
                            mStudeyVO
                    )
                }

                /**
                 * Used by Parcel when it unparcels typed arrays. Every slot starts as null.
                 */
                override fun newArray(size: Int): Array<AllocationItem?> {
                    return arrayOfNulls(size)
                }
            }

            // One machine resource attached to an allocation item. It is parcelled only as part of
            // its parent AllocationItem's stream, never on its own.
            data class MachineAllocationResourceItem(

                    @Expose
                    @SerializedName("id")
                    @Since(1.0)
                    var id: String? = null,

                    @Expose
                    @SerializedName("checkPartId")
                    @Since(1.0)
                    var checkPartId: Int = 0,

                    @Expose
                    @SerializedName("resourceClassificationId")
                    @Since(1.0)
                    var resourceClassificationId: Int = 0,

                    @Expose
                    @SerializedName("resourceId")
                    @Since(1.0)
                    var resourceId: Int = 0,

                    @Expose
                    @SerializedName("resourcePeriodIds")
                    @Since(1.0)
                    var resourcePeriodIds: MutableList<Int>? = null,

                    @Expose
                    @SerializedName("resourceClassificationPeriods")
                    @Since(1.0)
                    var resourceClassificationPeriods: ArrayList<PeriodsInfo>? = null,

                    @Expose
                    @SerializedName("statusId")
                    @Since(1.0)
                    var statusId: Int = 0,

                    @Expose
                    @SerializedName("checkPartVO")
                    @Since(1.0)
                    var checkPartVO: CheckPartInfo? = null,

                    @Expose
                    @SerializedName("resourceClassificationVO")
                    @Since(1.0)
                    var resourceClassificationVO: ResourceClassificationInfo? = null,

                    @Expose
                    @SerializedName("resourceVO")
                    @Since(1.0)
                    var resourceVO: ResourceInfo? = null

            ) : Parcelable {
                override fun describeContents(): Int {
                    return 0
                }

                // Same scheme as the parent: scalars in fixed order, and nullable list or object
                // fields preceded by a 1/0 presence flag. Note that statusId sits between the two
                // lists and the three nested objects, and the reader must follow that order
                // exactly.
                override fun writeToParcel(dest: Parcel, flags: Int) {
                    dest.writeString(id)
                    dest.writeInt(checkPartId)
                    dest.writeInt(resourceClassificationId)
                    dest.writeInt(resourceId)
                    // The period ids are written as raw ints after the count. For example, [4, 9]
                    // becomes 1, 2, 4, 9, and null becomes 0.
                    resourcePeriodIds?.run {
                        dest.writeInt(1)
                        dest.writeInt(this.size)
                        this.forEach {
                            dest.writeInt(it)
                        }
                    } ?: dest.writeInt(0)
                    // Each PeriodsInfo writes itself inline. The matching read relies on
                    // PeriodsInfo.CREATOR consuming exactly those values.
                    resourceClassificationPeriods?.run {
                        dest.writeInt(1)
                        dest.writeInt(this.size)
                        this.forEach {
                            it.writeToParcel(dest, 0)
                        }
                    } ?: dest.writeInt(0)
                    dest.writeInt(statusId)
                    checkPartVO?.run {
                        dest.writeInt(1)
                        this.writeToParcel(dest, 0)
                    } ?: dest.writeInt(0)
                    resourceClassificationVO?.run {
                        dest.writeInt(1)
                        this.writeToParcel(dest, 0)
                    } ?: dest.writeInt(0)
                    resourceVO?.run {
                        dest.writeInt(1)
                        this.writeToParcel(dest, 0)
                    } ?: dest.writeInt(0)
                }

                companion object CREATOR : Parcelable.Creator<MachineAllocationResourceItem> {
                    override fun createFromParcel(source: Parcel): MachineAllocationResourceItem {
                        // The constructor arguments are evaluated left to right, and that order is
                        // what makes these inline reads follow the write order. Moving an
                        // argument, or turning this into named arguments in a different order,
                        // would change the read sequence.
                        return MachineAllocationResourceItem(
                                source.readString(),
                                source.readInt(),
                                source.readInt(),
                                source.readInt(),
                                if (source.readInt() != 0) {
                                    // For a count of 0 the loop does not run and an empty list is
                                    // returned. A flag of 0 yields null instead.
                                    val size: Int = source.readInt()
                                    ArrayList<Int>(size).apply {
                                        for (index in 1..size) {
                                            this.add(source.readInt())
                                        }
                                    }
                                } else {
                                    null
                                },
                                if (source.readInt() != 0) {
                                    // The count is read only after the flag has been confirmed,
                                    // because an absent list writes no count.
                                    val size: Int = source.readInt()
                                    ArrayList<PeriodsInfo>(size).apply {
                                        for (index in 1..size) {
                                            this.add(PeriodsInfo.CREATOR.createFromParcel(source))
                                        }
                                    }
                                } else {
                                    null
                                },
                                source.readInt(),
                                if (source.readInt() != 0) CheckPartInfo.CREATOR.createFromParcel(source) else null,
                                if (source.readInt() != 0) ResourceClassificationInfo.CREATOR.createFromParcel(source) else null,
                                if (source.readInt() != 0) ResourceInfo.CREATOR.createFromParcel(source) else null
                        )
                    }

                    /**
                     * Returns an array of the requested length with every element null, for
                     * Parcel's array creation.
                     */
                    override fun newArray(size: Int): Array<MachineAllocationResourceItem?> {
                        return arrayOfNulls(size)
                    }
                }
            }

        }

    }

}
