/*
 * Holds a resource-allocation record together with its nested resource, classification, user and
 * time-period records. Gson fills each of them from JSON through the annotated fields, and Android
 * passes them between components as Parcelables. Every class writes its fields to a Parcel in one
 * fixed order, and its Parcel constructor or CREATOR reads them back in that same order; the
 * stream carries no field names or lengths, so both sides must always change together. A nullable
 * nested object or list is usually framed by an int flag (1 present, 0 absent), and a list adds
 * its size before its elements, while some members go through writeParcelable and readParcelable
 * instead. TimePeriod and ResourceInfo also begin their own output with a marker int that their
 * CREATOR checks before reading any field.
 */
package com.briravik.android.calling.data.model.bases

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since
import com.briravik.android.calling.data.model.allocation.CheckPartInfo
import com.briravik.android.calling.data.model.allocation.PeriodsInfo
import com.briravik.android.calling.data.model.allocation.ResourceClassificationInfo
import com.briravik.android.calling.data.model.allocation.StudyInfo
import com.briravik.android.calling.data.model.allocation.StudyStageInfo
import java.sql.Timestamp

open class BaseResourceAllocationInfo @JvmOverloads constructor(
        @Expose
        @SerializedName("appointmentDate")
        @Since(1.0)
        var appointmentDate: String? = null,
        @Expose
        @SerializedName("appointmentProcessStatus")
        @Since(1.0)
        var appointmentProcessStatus: Int = 0,
        @Expose
        @SerializedName("appointmentUserId")
        @Since(1.0)
        var appointmentUserId: Int = 0,
        @Expose
        @SerializedName("checkPartId")
        @Since(1.0)
        var checkPartId: Int = 0,
        @Expose
        @SerializedName("createdBy")
        @Since(1.0)
        var createdBy: Int = 0,
        @Expose
        @SerializedName("currentResourceOrdinal")
        @Since(1.0)
        var currentResourceOrdinal: Int = 0,
        @Expose
        @SerializedName("id")
        @Since(1.0)
        var id: Int = 0,
        @Expose
        @SerializedName("machineAllocationId")
        @Since(1.0)
        var machineAllocationId: Int = 0,
        @Expose
        @SerializedName("machineAllocationResourceId")
        @Since(1.0)
        var machineAllocationResourceId: Int = 0,
        @Expose
        @SerializedName("markExceptionEndReason")
        @Since(1.0)
        var markExceptionEndReason: String? = null,
        @Expose
        @SerializedName("markExceptionEndUserId")
        @Since(1.0)
        var markExceptionEndUserId: Int = 0,
        @Expose
        @SerializedName("orderNumber")
        @Since(1.0)
        var orderNumber: String? = null,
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
        var resourcePeriodIds: String? = null,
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
        @SerializedName("subjectId")
        @Since(1.0)
        var subjectId: Int = 0,
        @Expose
        @SerializedName("subjectReferenceId")
        @Since(1.0)
        var subjectReferenceId: Int = 0,
        @Expose
        @SerializedName("subjectType")
        @Since(1.0)
        var subjectType: Int = 0,
        @Expose
        @SerializedName("updatedBy")
        @Since(1.0)
        var updatedBy: Int = 0,
        @Expose
        @SerializedName("createdTime")
        @Since(1.0)
        var createdTime: Timestamp? = null,
        @Expose
        @SerializedName("updatedTime")
        @Since(1.0)
        var updatedTime: Timestamp? = null,
        @Expose
        @SerializedName("checkPartVO")
        @Since(1.0)
        var checkPartVO: CheckPartInfo? = null,
        @Expose
        @SerializedName("resourceClassificationPeriods")
        @Since(1.0)
        var resourceClassificationPeriods: ArrayList<PeriodsInfo>? = null,
        @Expose
        @SerializedName("resourceClassificationVO")
        @Since(1.0)
        var resourceClassificationVO: ResourceClassificationInfo? = null,
        @Expose
        @SerializedName("resourceVO")
        @Since(1.0)
        var resourceVO: ResourceInfo? = null,
        @Expose
        @SerializedName("studyStageVO")
        @Since(1.0)
        var studyStageVO: StudyStageInfo? = null,
        @Expose
        @SerializedName("studyVO")
        @Since(1.0)
        var studyVO: StudyInfo? = null,
        @Expose
        @SerializedName("subjectReferenceVO")
        @Since(1.0)
        var subjectReferenceVO: BaseSubjectVO? = null,
        @Expose
        @SerializedName("subjectVO")
        @Since(1.0)
        var subjectVO: BaseSubjectVO? = null,
        @Expose
        @SerializedName("userVO")
        @Since(1.0)
        var userVO: UserVO? = null,
        @Expose
        @SerializedName("uuid")
        @Since(1.0)
        var uuid: String? = null,
        var lastAppointmentProcessStatus: Int = 0
) : Parcelable {

    // Parcels a marker int followed by the period's fields.
    class TimePeriod : BaseTimePeriod() {

        /**
         * createFromParcel checks this leading 1. Because this method always writes it, an element
         * written here never reads back as null, and the !! in this file's list readers relies on
         * that.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
            super.writeToParcel(parcel, flags)
        }

        /**
         * A companion named CREATOR is exposed as the static CREATOR field that Android's Parcel
         * looks up. The list readers in this file also call it directly for each element.
         */
        companion object CREATOR : Parcelable.Creator<TimePeriod> {
            override fun createFromParcel(parcel: Parcel): TimePeriod? {
                // A 0 marker yields null. Any other value yields an instance read from the parcel.
                return if (parcel.readInt() == 0) null else TimePeriod().apply { readFromParcel(parcel) }
            }

            override fun newArray(size: Int): Array<TimePeriod?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Parcels a marker followed by the Gson fields below, the periods with their own fields.
    open class ResourceInfo() : Parcelable {
        @Expose
        @SerializedName("address")
        @Since(1.0)
        var address: String? = null
        @Expose
        @SerializedName("createdBy")
        @Since(1.0)
        var createdBy: Int = 0
        @Expose
        @SerializedName("createdTime")
        @Since(1.0)
        var createdTime: Timestamp? = null
        @Expose
        @SerializedName("id")
        @Since(1.0)
        var id: Int = 0
        @Expose
        @SerializedName("name")
        @Since(1.0)
        var name: String? = null
        /**
         * A null list and an empty list parcel differently. Null writes just 0, while an empty
         * list writes 1 and then a size of 0, so createFromParcel restores null and empty as
         * distinct values.
         */
        @Expose
        @SerializedName("periods")
        @Since(1.0)
        var periods: ArrayList<TimePeriod>? = null
        @Expose
        @SerializedName("resourceClassificationId")
        @Since(1.0)
        var resourceClassificationId: Int = 0
        @Expose
        @SerializedName("statusId")
        @Since(1.0)
        var statusId: Int = 0
        @Expose
        @SerializedName("updatedBy")
        @Since(1.0)
        var updatedBy: Int = 0
        @Expose
        @SerializedName("updatedTime")
        @Since(1.0)
        var updatedTime: Timestamp? = null

        /**
         * Writes 1 first because createFromParcel reads a marker before any field. The order after
         * it must match createFromParcel field for field: address, createdBy, createdTime, id,
         * name, periods, resourceClassificationId, statusId, updatedBy, updatedTime.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
            parcel.writeString(address)
            parcel.writeInt(createdBy)
            // writeSerializable stores the Timestamp with Java serialization and also accepts
            // null, which readSerializable returns as null; the cast back to Timestamp? relies on
            // that.
            parcel.writeSerializable(createdTime)
            parcel.writeInt(id)
            parcel.writeString(name)
            // The let block ends in forEach, which returns Unit, so the elvis run branch fires
            // only when periods is null. If the block's last expression could yield null, both
            // branches would write, and every later field would shift.
            periods?.let { periodList ->
                parcel.writeInt(1)
                parcel.writeInt(periodList.size)
                periodList.forEach { it.writeToParcel(parcel, 0) }
            } ?: run {
                parcel.writeInt(0)
            }
            parcel.writeInt(resourceClassificationId)
            parcel.writeInt(statusId)
            parcel.writeInt(updatedBy)
            parcel.writeSerializable(updatedTime)
        }

        /**
         * Returning 0 declares no special objects, such as file descriptors, in the parcelled
         * data.
         */
        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ResourceInfo> {
            override fun createFromParcel(parcel: Parcel): ResourceInfo? {
                // A leading 0 returns null without reading anything more, leaving the parcel just
                // past that int. Otherwise the fields are read in writeToParcel's order into an
                // instance made with the no-argument constructor.
                return if (parcel.readInt() == 0) null else ResourceInfo().apply {
                    address = parcel.readString()
                    createdBy = parcel.readInt()
                    createdTime = parcel.readSerializable() as Timestamp?
                    id = parcel.readInt()
                    name = parcel.readString()
                    // The first int is the presence flag. The size is read once, when the range is
                    // built, and then that many TimePeriods are read in turn, each consuming its
                    // own marker. Example: 1, 3 and three periods give a list of three, while a
                    // lone 0 gives null.
                    periods = if (parcel.readInt() == 0) null else ArrayList<TimePeriod>().apply { (0 until parcel.readInt()).forEach { this.add(TimePeriod.CREATOR.createFromParcel(parcel)!!) } }
                    resourceClassificationId = parcel.readInt()
                    statusId = parcel.readInt()
                    updatedBy = parcel.readInt()
                    updatedTime = parcel.readSerializable() as Timestamp?
                }
            }

            override fun newArray(size: Int): Array<ResourceInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Unlike ResourceInfo, it writes no leading marker, so its CREATOR always returns an instance.
    // As a data class, its equals, hashCode and copy cover all eight constructor properties, the
    // periods list included.
    data class ResourceClassInfo(
            @Expose
            @SerializedName("createdBy")
            @Since(1.0)
            var createdBy: Int = 0,
            @Expose
            @SerializedName("id")
            @Since(1.0)
            var id: Int = 0,
            @Expose
            @SerializedName("statusId")
            @Since(1.0)
            var statusId: Int = 0,
            @Expose
            @SerializedName("updatedBy")
            @Since(1.0)
            var updatedBy: Int = 0,
            @Expose
            @SerializedName("createdTime")
            @Since(1.0)
            var createdTime: Timestamp? = null,
            @Expose
            @SerializedName("updatedTime")
            @Since(1.0)
            var updatedTime: Timestamp? = null,
            @Expose
            @SerializedName("name")
            @Since(1.0)
            var name: String? = null,
            @Expose
            @SerializedName("periods")
            @Since(1.0)
            var periods: ArrayList<TimePeriod>? = null
    ) : Parcelable {
        /**
         * Reads mirror writeToParcel: four ints, two Timestamps, the name, then the periods list
         * as presence flag, size and that many TimePeriods.
         */
        constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readSerializable() as Timestamp?,
                parcel.readSerializable() as Timestamp?,
                parcel.readString(),
                if (parcel.readInt() == 0) null else ArrayList<TimePeriod>().apply { (0 until parcel.readInt()).forEach { this.add(TimePeriod.CREATOR.createFromParcel(parcel)!!) } }) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(createdBy)
            parcel.writeInt(id)
            parcel.writeInt(statusId)
            parcel.writeInt(updatedBy)
            parcel.writeSerializable(createdTime)
            parcel.writeSerializable(updatedTime)
            parcel.writeString(name)
            // With two periods this writes 1, 2 (flag, size), then each TimePeriod: its marker and fields.
            // With null it writes only 0.
            periods?.let { periodList ->
                parcel.writeInt(1)
                parcel.writeInt(periodList.size)
                periodList.forEach { it.writeToParcel(parcel, 0) }
            } ?: run {
                parcel.writeInt(0)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ResourceClassInfo> {
            /**
             * Never returns null, unlike ResourceInfo's CREATOR, because no marker precedes these
             * fields.
             */
            override fun createFromParcel(parcel: Parcel): ResourceClassInfo {
                return ResourceClassInfo(parcel)
            }

            override fun newArray(size: Int): Array<ResourceClassInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    // userId is a nullable Int rather than an Int defaulting to 0, so an absent id and a real 0
    // stay distinct both from JSON and through the parcel.
    data class UserVO(
            @Expose
            @SerializedName("name")
            @Since(1.0)
            var name: String? = null,
            @Expose
            @SerializedName("roleCode")
            @Since(1.0)
            var roleCode: String? = null,
            @Expose
            @SerializedName("userId")
            @Since(1.0)
            var userId: Int? = null,
            @Expose
            @SerializedName("mobilePhone")
            @Since(1.0)
            var mobilePhone: String? = null
    ) : Parcelable {
        /**
         * Kotlin evaluates these arguments left to right, which gives the required read order:
         * name, roleCode, the userId flag, the userId value only when the flag is nonzero, then
         * mobilePhone. Example: 1 then 42 gives userId 42, while a single 0 gives null and
         * mobilePhone is read from the very next slot.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
                parcel.readString()) {
        }

        /**
         * A userId of 0 is written as 1, 0 and so reads back as 0 rather than null.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeString(roleCode)
            // A present userId is written as flag 1 followed by the value; absent as a single 0
            userId?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: run { parcel.writeInt(0) }
            parcel.writeString(mobilePhone)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<UserVO> {
            override fun createFromParcel(parcel: Parcel): UserVO {
                return UserVO(parcel)
            }

            override fun newArray(size: Int): Array<UserVO?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Uses the same flag-and-size framing as ResourceClassInfo, but adds isExclusive as a third
    // int and a resourceDate string just before the periods.
    data class AllocationTimePeriod(
            @Expose
            @SerializedName("createdBy")
            @Since(1.0)
            var createdBy: Int = 0,
            @Expose
            @SerializedName("id")
            @Since(1.0)
            var id: Int = 0,
            @Expose
            @SerializedName("isExclusive")
            @Since(1.0)
            var isExclusive: Int = 0,
            @Expose
            @SerializedName("statusId")
            @Since(1.0)
            var statusId: Int = 0,
            @Expose
            @SerializedName("updatedBy")
            @Since(1.0)
            var updatedBy: Int = 0,
            @Expose
            @SerializedName("createdTime")
            @Since(1.0)
            var createdTime: Timestamp? = null,
            @Expose
            @SerializedName("updatedTime")
            @Since(1.0)
            var updatedTime: Timestamp? = null,
            @Expose
            @SerializedName("resourceDate")
            @Since(1.0)
            var resourceDate: String? = null,
            @Expose
            @SerializedName("resourceClassificationPeriods")
            @Since(1.0)
            var resourceClassificationPeriods: ArrayList<TimePeriod>? = null
    ) : Parcelable {
        /**
         * Reads five ints (createdBy, id, isExclusive, statusId, updatedBy), the two Timestamps,
         * resourceDate, and then the flagged, sized list of TimePeriods, the same sequence
         * writeToParcel emits.
         */
        constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readSerializable() as Timestamp?,
                parcel.readSerializable() as Timestamp?,
                parcel.readString(),
                if (parcel.readInt() == 0) null else ArrayList<TimePeriod>().apply { (0 until parcel.readInt()).forEach { this.add(TimePeriod.CREATOR.createFromParcel(parcel)!!) } }) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(createdBy)
            parcel.writeInt(id)
            parcel.writeInt(isExclusive)
            parcel.writeInt(statusId)
            parcel.writeInt(updatedBy)
            parcel.writeSerializable(createdTime)
            parcel.writeSerializable(updatedTime)
            parcel.writeString(resourceDate)
            // Presence flag, size, then each element, as in ResourceClassInfo.
            resourceClassificationPeriods?.let { periodList ->
                parcel.writeInt(1)
                parcel.writeInt(periodList.size)
                periodList.forEach { it.writeToParcel(parcel, 0) }
            } ?: run {
                parcel.writeInt(0)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<AllocationTimePeriod> {
            override fun createFromParcel(parcel: Parcel): AllocationTimePeriod {
                return AllocationTimePeriod(parcel)
            }

            override fun newArray(size: Int): Array<AllocationTimePeriod?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Consumes the parcel in the order writeToParcel writes it: appointmentDate, eight ints,
    // markExceptionEndReason, markExceptionEndUserId, orderNumber, two ints, resourcePeriodIds,
    // seven ints, two Timestamps, the nested values, uuid and lastAppointmentProcessStatus.
    // Flag-guarded values read an int and call the type's CREATOR only when it is nonzero.
    // resourceVO, subjectReferenceVO and subjectVO use readParcelable with this class's loader.
    // Adding, removing or reordering one argument shifts every read after it.
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readSerializable() as Timestamp?,
            parcel.readSerializable() as Timestamp?,
            parcel.readInt().takeIf { it != 0 }?.let { CheckPartInfo.CREATOR.createFromParcel(parcel) },
            if (parcel.readInt() == 0) null else ArrayList<PeriodsInfo>().apply { (0 until parcel.readInt()).forEach { this.add(PeriodsInfo.CREATOR.createFromParcel(parcel)!!) } },
            parcel.readInt().takeIf { it != 0 }?.let { ResourceClassificationInfo.CREATOR.createFromParcel(parcel) },
            parcel.readParcelable(BaseResourceAllocationInfo::class.java.classLoader),
            parcel.readInt().takeIf { it != 0 }?.let { StudyStageInfo.CREATOR.createFromParcel(parcel) },
            parcel.readInt().takeIf { it != 0 }?.let { StudyInfo.CREATOR.createFromParcel(parcel) },
            parcel.readParcelable(BaseResourceAllocationInfo::class.java.classLoader),
            parcel.readParcelable(BaseResourceAllocationInfo::class.java.classLoader),
            parcel.readInt().takeIf { it != 0 }?.let { UserVO.CREATOR.createFromParcel(parcel) },
            parcel.readString(),
            parcel.readInt()) {
    }

    // Nested objects framed by a flag are written with flags 0, while the readParcelable-paired
    // members receive the caller's flags. Any new field must go into this method and into the
    // Parcel constructor at the same position.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appointmentDate)
        parcel.writeInt(appointmentProcessStatus)
        parcel.writeInt(appointmentUserId)
        parcel.writeInt(checkPartId)
        parcel.writeInt(createdBy)
        parcel.writeInt(currentResourceOrdinal)
        parcel.writeInt(id)
        parcel.writeInt(machineAllocationId)
        parcel.writeInt(machineAllocationResourceId)
        parcel.writeString(markExceptionEndReason)
        parcel.writeInt(markExceptionEndUserId)
        parcel.writeString(orderNumber)
        parcel.writeInt(resourceClassificationId)
        parcel.writeInt(resourceId)
        parcel.writeString(resourcePeriodIds)
        parcel.writeInt(statusId)
        parcel.writeInt(studyId)
        parcel.writeInt(studyStageId)
        parcel.writeInt(subjectId)
        parcel.writeInt(subjectReferenceId)
        parcel.writeInt(subjectType)
        parcel.writeInt(updatedBy)
        parcel.writeSerializable(createdTime)
        parcel.writeSerializable(updatedTime)
        // The 1 goes out before the object's own fields, so the reader's takeIf check knows to
        // call CheckPartInfo.CREATOR. A null checkPartVO writes only 0 and nothing else, and the
        // same holds for resourceClassificationVO, studyStageVO, studyVO and userVO below.
        checkPartVO?.let { parcel.writeInt(1);checkPartVO?.writeToParcel(parcel, 0) } ?: run { parcel.writeInt(0) }
        // Flag, size, then each PeriodsInfo. The reader applies !! to every element it gets from
        // PeriodsInfo.CREATOR, so each element written here must read back non-null. Example: an
        // empty list writes 1, 0.
        resourceClassificationPeriods?.let { periodList ->
            parcel.writeInt(1)
            parcel.writeInt(periodList.size)
            periodList.forEach { it.writeToParcel(parcel, 0) }
        } ?: run {
            parcel.writeInt(0)
        }
        resourceClassificationVO?.let { parcel.writeInt(1);resourceClassificationVO?.writeToParcel(parcel, 0) } ?: run { parcel.writeInt(0) }
        // writeParcelable writes a null marker or the runtime class name and then calls
        // writeToParcel. A non-null ResourceInfo therefore appears as its class name,
        // ResourceInfo's own marker 1 and its fields. readParcelable uses that name to find the
        // CREATOR, so an instance of a subclass reads back through the subclass's CREATOR.
        parcel.writeParcelable(resourceVO, flags)
        studyStageVO?.let { parcel.writeInt(1);studyStageVO?.writeToParcel(parcel, 0) } ?: run { parcel.writeInt(0) }
        studyVO?.let { parcel.writeInt(1);studyVO?.writeToParcel(parcel, 0) } ?: run { parcel.writeInt(0) }
        // subjectReferenceVO and subjectVO get the same class-name framing as resourceVO, with no
        // extra flag. The reader resolves the name with this class's class loader.
        parcel.writeParcelable(subjectReferenceVO, flags)
        parcel.writeParcelable(subjectVO, flags)
        // A present userVO with no userId writes 1, name, roleCode, 0, mobilePhone, because UserVO
        // frames its own nullable id.
        userVO?.let { parcel.writeInt(1);userVO?.writeToParcel(parcel, 0) } ?: run { parcel.writeInt(0) }
        parcel.writeString(uuid)
        // Last in the stream, so the Parcel constructor reads it with its final readInt.
        parcel.writeInt(lastAppointmentProcessStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    // createFromParcel always builds a new instance through the Parcel constructor and never
    // returns null.
    companion object CREATOR : Parcelable.Creator<BaseResourceAllocationInfo> {
        override fun createFromParcel(parcel: Parcel): BaseResourceAllocationInfo {
            return BaseResourceAllocationInfo(parcel)
        }

        /**
         * Parcel uses this to create typed arrays. Each slot starts null until an element is read
         * into it.
         */
        override fun newArray(size: Int): Array<BaseResourceAllocationInfo?> {
            return arrayOfNulls(size)
        }
    }
}
