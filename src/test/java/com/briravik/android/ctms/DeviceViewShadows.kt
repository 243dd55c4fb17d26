package com.briravik.android.ctms

import android.os.Handler
import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/**
 * Robolectric's WebView answers getHandler() with null (its provider is a blank stand-in), so FormWebView would drop the
 * page it renders; attached to a window, a device's WebView answers that window's handler.
 */
@Implements(WebView::class)
class AttachedWebView : ShadowWebView() {
    @Implementation
    fun getHandler(): Handler? = if (realView.isAttachedToWindow) realView.rootView.handler else null
}
