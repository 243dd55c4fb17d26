/*
 * File-attachment model for Gson and Parcel. writeToParcel and readFromParcel use one field order:
 * id, name, then downloadUrl.
 */
package com.briravik.android.calling.data.model.bases

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since

/**
 * 服务器上的文件(附件)信息, downloadUrl 为相对于主机的下载路径. Subclasses bring their own CREATOR.
 */
open class BaseFileInfo : Parcelable {
    @Expose @SerializedName("id") @Since(1.0) var id: Int? = null
    @Expose @SerializedName("name") @Since(1.0) var name: String? = null
    @Expose @SerializedName("downloadUrl") @Since(1.0) var downloadUrl: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue keeps a null id distinct from 0, which writeInt could not. readFromParcel
        // reads it back with readValue and casts it to Int?.
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(downloadUrl)
    }

    /** Reads the fields back in the order writeToParcel writes them. */
    fun readFromParcel(parcel: Parcel) {
        id = parcel.readValue(Int::class.java.classLoader) as Int?
        name = parcel.readString()
        downloadUrl = parcel.readString()
    }

    override fun describeContents(): Int = 0
}
