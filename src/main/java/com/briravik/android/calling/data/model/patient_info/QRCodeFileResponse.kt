/*
 * Models a Gson-parsed response whose data field carries QR code file details built on
 * BaseFileInfo.
 */
package com.briravik.android.calling.data.model.patient_info

import android.text.TextUtils

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since
import com.briravik.android.calling.data.model.BaseResponse
import com.briravik.android.calling.data.model.bases.BaseFileInfo

class QRCodeFileResponse : BaseResponse() {
    /**
     * Empty when data is null or its downloadUrl is null or zero-length, because TextUtils.isEmpty
     * covers both cases.
     */
    override fun isEmpty(): Boolean = TextUtils.isEmpty(data?.downloadUrl)

    @Expose
    @SerializedName("data")
    @Since(1.0)
    var data: FileInfo? = null

    class FileInfo : BaseFileInfo()
}
