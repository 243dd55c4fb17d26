/*
 * Models the common envelope of server replies read by Gson: a success flag, a code, a message and
 * a structured error that mirrors a Java throwable, with optional pagination for list data.
 * Subclasses add their own payload and decide what counts as empty through isEmpty. The Expose and
 * Since annotations take effect only when Gson is built with excludeFieldsWithoutExposeAnnotation
 * and setVersion.
 */
package com.briravik.android.calling.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since

abstract class BaseResponse {
    @Expose
    @SerializedName("success")
    @Since(1.0)
    var success: Boolean = false

    /**
     * Stays Int.MAX_VALUE when the reply carries no msgCode, so a missing code never reads as
     * zero.
     */
    @Expose
    @SerializedName("msgCode")
    @Since(1.0)
    var code: Int = Int.MAX_VALUE

    @Expose
    @SerializedName("msgDetail")
    @Since(1.0)
    var msgDetail: RequestException? = null

    /**
     * Read-only alias of msgDetail with no copy of its own, so later writes to msgDetail show
     * through here.
     */
    val errorMsg: RequestException? get() = msgDetail

    @Expose
    @SerializedName("msgInfo")
    @Since(1.0)
    var msgInfo: String? = null

    /**
     * Each subclass defines what no payload means; for example, EmptyResponse tests its data field
     * for null.
     */
    abstract fun isEmpty(): Boolean

    open class BaseData {
        /**
         * Returns the reported page count as is, or 0 when pagination is absent; for example,
         * pageCount 5 gives 5 whatever currentPage is.
         */
        val nextPage: Int
            get() {
                val pageCount = pagination?.pageCount
                return pageCount ?: 0
            }

        @Expose
        @SerializedName("pagination")
        @Since(1.0)
        var pagination: Pagination? = null

        /**
         * Uses safe calls, so a missing pagination makes both sides null and reports true;
         * currentPage 2 with pageCount 3 gives false.
         */
        fun isLastPage(): Boolean = pagination?.currentPage == pagination?.pageCount

        data class Pagination(
                @Expose
                @SerializedName("currentPage")
                @Since(1.0)
                val currentPage: Int,
                @Expose
                @SerializedName("pageCount")
                @Since(1.0)
                val pageCount: Int,
                @Expose
                @SerializedName("perPage")
                @Since(1.0)
                val perPage: Int,
                @Expose
                @SerializedName("totalCount")
                @Since(1.0)
                val totalCount: Int
        )
    }

    /**
     * Mirrors a serialized Java exception. The JSON cause object is read into className, and
     * causes and suppressed entries nest recursively as RequestThrowable.
     */
    data class RequestException(
            @Expose
            @SerializedName("cause")
            @Since(1.0)
            val className: RequestThrowable?,
            @Expose
            @SerializedName("localizedMessage")
            @Since(1.0)
            val localizedMessage: String?,
            @Expose
            @SerializedName("message")
            @Since(1.0)
            val message: String?,
            @Expose
            @SerializedName("stackTrace")
            @Since(1.0)
            val requestStackTrace: ArrayList<RequestThrowable.RequestStackTraceElement>?,
            @Expose
            @SerializedName("suppressed")
            @Since(1.0)
            val suppressed: ArrayList<RequestThrowable>?
    ) {
        data class RequestThrowable(
                @Expose
                @SerializedName("cause")
                @Since(1.0)
                val className: RequestThrowable?,
                @Expose
                @SerializedName("localizedMessage")
                @Since(1.0)
                val localizedMessage: String?,
                @Expose
                @SerializedName("message")
                @Since(1.0)
                val message: String?,
                @Expose
                @SerializedName("stackTrace")
                @Since(1.0)
                val requestStackTrace: ArrayList<RequestStackTraceElement>?,
                @Expose
                @SerializedName("suppressed")
                @Since(1.0)
                val suppressed: ArrayList<RequestThrowable>?
        ) {
            /**
             * One stack frame, in which every field, lineNumber and nativeMethod included, is kept
             * as a nullable string.
             */
            data class RequestStackTraceElement(
                    @Expose
                    @SerializedName("className")
                    @Since(1.0)
                    val className: String?,
                    @Expose
                    @SerializedName("fileName")
                    @Since(1.0)
                    val fileName: String?,
                    @Expose
                    @SerializedName("lineNumber")
                    @Since(1.0)
                    val lineNumber: String?,
                    @Expose
                    @SerializedName("methodName")
                    @Since(1.0)
                    val methodName: String?,
                    @Expose
                    @SerializedName("nativeMethod")
                    @Since(1.0)
                    val nativeMethod: String?
            )
        }
    }
}
