package com.briravik.android.calling.biz.calling_manager

import android.app.Activity
import android.net.Uri
import com.facebook.drawee.view.SimpleDraweeView
import java.io.File

/**
 * Turns a patient photo path into a loadable URL and shows it in a SimpleDraweeView.
 */
object ChangePhotoURLUtil {
    // Host that serves the uploaded files, as CallingManagerActivityRefreshPatientFaceConsumer uses
    private const val FILE_HOST = "https://files.example"

    /**
     * A local path becomes a file:// URI, a server path gets the file host in front, a full URL
     * stays. The URL is also kept as the view's tag, which DialogUtils.showHeadPicDialog shows.
     */
    @JvmStatic
    fun init(activity: Activity, uri: String?, sdv: SimpleDraweeView, isLocalFile: Boolean) {
        val url = when {
            uri.isNullOrEmpty() -> null
            isLocalFile -> Uri.fromFile(File(uri)).toString()
            uri.startsWith("http://") || uri.startsWith("https://") -> uri
            else -> FILE_HOST + uri
        }
        activity.runOnUiThread {
            sdv.tag = url
            sdv.setImageURI(url)
        }
    }
}
