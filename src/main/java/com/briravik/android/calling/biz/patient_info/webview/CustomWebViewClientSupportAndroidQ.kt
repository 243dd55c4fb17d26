package com.briravik.android.calling.biz.patient_info.webview

import android.net.http.SslError
import android.webkit.MimeTypeMap
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.webkit.WebViewAssetLoader
import java.io.InputStream

class CustomWebViewClientSupportAndroidQ(val activity: WebViewActivity) : WebViewClient() {
    /**
     * This maps /assets/ paths on the loader's default domain to files in the app's assets. URLs
     * that do not match give null.
     */
    private var assetLoader: WebViewAssetLoader = WebViewAssetLoader.Builder()
        .addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(activity))
        .build()

    /**
     * Returning true means the WebView does not load this URL itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return true
    }

    /**
     * A null return lets the WebView fetch the resource normally. That also happens when the
     * request or its URL is null.
     */
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        var response: WebResourceResponse? = null
        request?.url?.let { uri ->
            val path = uri.toString()
            if (path.contains("file:///")) {
                try {
                    val name = path.replace("file:///", "")
                    // The type comes from the extension, so html gives text/html. An unknown
                    // extension gives null.
                    val mimeType = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path))
                    val encoding = "UTF-8"
                    val data: InputStream = activity.openFileInput(name)
                    response = WebResourceResponse(mimeType, encoding, data)
                } catch (e: Exception) {
                    response = assetLoader.shouldInterceptRequest(uri)
                }
            } else {
                response = assetLoader.shouldInterceptRequest(uri)
            }
        }
        return response
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        super.onReceivedSslError(view, handler, error)
    }
}
