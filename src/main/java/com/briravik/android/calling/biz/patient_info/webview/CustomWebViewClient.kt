/*
 * Holds its WebViewActivity but overrides nothing, so WebViewClient defaults apply.
 */
package com.briravik.android.calling.biz.patient_info.webview

import android.webkit.WebViewClient

class CustomWebViewClient(val activity: WebViewActivity) : WebViewClient()
