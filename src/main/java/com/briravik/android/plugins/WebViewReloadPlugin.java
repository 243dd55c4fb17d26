package com.briravik.android.plugins;

import android.app.Application;
import android.content.MutableContextWrapper;
import android.webkit.WebView;

/**
 * 通过保持 一个WebView 活着 或者 一个 WebView Pool  来实现 持有WebView 的 Activity 能够快速重载 WebView 的功能 
 */

public class WebViewReloadPlugin implements AppPlugin {
    
    private WebView mWebView;

    @Override
    public void onCreate(Application application) {
        // MutableContextWrapper lets the base context be swapped for an activity later, while the
        // view starts on the application context.
        mWebView = new WebView(new MutableContextWrapper(application));
    }

    @Override
    public void onDestroy(Application application) {
        // This WebView must not be used after destroy().
        mWebView.destroy();
    }
}
