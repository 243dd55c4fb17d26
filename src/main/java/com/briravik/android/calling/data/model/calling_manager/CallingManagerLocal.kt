/*
 * Holds one locally kept calling-manager entry for a study subject, whose ids, remote order and
 * status can be changed in place while name, age and body data stay fixed. Entries sort by local
 * order, and status and sex codes are integer constants grouped inside annotation classes.
 */
package com.briravik.android.calling.data.model.calling_manager

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

data class CallingManagerLocal(
        val id: String?, // 主键id, 其实就是docId
        var patientId: String?, // 住院号
        var subjectReferenceId: String?, // 受试者编号
        var subjectId: String?, // 参与者编号
        var subjectUUID: String?, // 受试者UUID
        var studyId: Int?, // 项目编号
        var resourceId: String?, // 访视编号  就是 eventContextId
        val order: Int?, // 本地时间顺序
        var remoteOrder: Int, // 云端时间顺序
        val name: String?,
        val shortName: String?,
        val sex: String?,
        val age: Int?,
        val weight: Float,
        val height: Float,
        val identity: String?,
        @CallingManagerStatus
        var status: Int = CallingManagerStatus.STATUS_NULL
) : Comparable<CallingManagerLocal> {

    /**
     * Runtime retention lets reflection see this marker, but the annotation checks nothing itself,
     * so status stays a plain Int that accepts any value, with STATUS_NULL as its default.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class CallingManagerStatus {
        companion object {
            // 异常状态
            const val STATUS_ERROR = 0x1ffff
            const val STATUS_NULL = 0xffff
            // 进行中状态
            const val STATUS_PROCESSING = 35
            // 通过状态
            const val STATUS_PASSED = 30

            const val STATUS_FINISH_ERROR = 45
            // 等待/查看状态
            const val STATUS_WAITING = 25
            // 完成状态
            const val STATUS_FINISHED = 50
        }
    }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class CallingManagerSex {
        companion object {
            const val SEX_NULL = 0x0

            const val SEX_MALE = 0x1

            const val SEX_FEMALE = 0x2

            const val SEX_UNKNOWN = 0x3
        }
    }

    /**
     * Sorting uses only the local order, never remoteOrder, and a null order counts as 0: an entry
     * with order 3 compared with one without an order returns 3 and sorts after it.
     */
    override fun compareTo(other: CallingManagerLocal): Int {
        return (order ?: 0) - (other.order ?: 0)
    }
}
