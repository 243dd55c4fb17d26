// Stand-in for UMeng analytics: page visits are not reported anywhere.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
    private MobclickAgent() {}

    public static void onResume(Context context) {}

    public static void onPause(Context context) {}
}
