/*
 * Base for request bodies: every subclass inherits page (0), pageSize (20) and a free-form extra.
 * It also gives them a public clone, a JSON-conversion flag that defaults to true, and an
 * upload-progress hook that does nothing unless overridden.
 */
package com.briravik.android.calling.data.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since
import com.briravik.android.calling.common.UploadProgressListener

open class BaseReqArgs : Cloneable, UploadProgressListener {
    /**
     * 分页 - 页码
     */
    @Expose
    @SerializedName("page")
    @Since(1.0)
    var page: Int? = 0

    /**
     * 分页 - 页面大小
     */
    @Expose
    @SerializedName("pageSize")
    @Since(1.0)
    var pageSize: Int? = 20

    @Expose
    @SerializedName("extra")
    @Since(1.0)
    var extra: Any? = null

    /**
     * Object.clone copies fields shallowly, so a clone shares the same extra object.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * 请求参数是否需要转化成JSON串, 默认转成JSON串
     *
     * @return true  请求参数转成成JSON串
     */
    open fun isNeedConvertToJson(): Boolean {
        return true
    }

    override fun onProgress(hasWrittenLen: Long, totalLen: Long, hasFinish: Boolean) {
    }
}
