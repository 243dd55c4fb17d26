/*
 * Adds no overrides to WebChromeClient, so the default behaviour applies.
 */
package com.briravik.android.calling.biz.patient_info.webview

import android.webkit.WebChromeClient

class CustomWebChromeClient : WebChromeClient()
