package com.briravik.android.ctms

import android.os.Handler
import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowView
import org.robolectric.shadows.ShadowWebView
import pl.droidsonroids.gif.GifImageView

/**
 * Robolectric's WebView answers getHandler() with null (its provider is a blank stand-in), so FormWebView would drop the
 * page it renders; attached to a window, a device's WebView answers that window's handler.
 */
@Implements(WebView::class)
class AttachedWebView : ShadowWebView() {
    @Implementation
    fun getHandler(): Handler? = if (realView.isAttachedToWindow) realView.rootView.handler else null
}

/**
 * GifImageView decodes through a native library the JVM has not; its plain ImageView path shows the icon. Needs
 * instrumentedPackages = ["pl.droidsonroids.gif"].
 */
@Implements(GifImageView::class)
class PlainGifImageView : ShadowView() {
    @Implementation
    fun setImageResource(resId: Int) = (realView as GifImageView).setImageDrawable(realView.context.getDrawable(resId))
}
