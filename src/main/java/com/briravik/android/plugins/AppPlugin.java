package com.briravik.android.plugins;

import android.app.Application;

/**
 * App 插件接口 -- 向外透出 Application 的主要生命周期函数
 */

public interface AppPlugin {
    /**
     * Called with the Application at startup. onDestroy should undo what this sets up.
     */
    void onCreate(Application application);
    void onDestroy(Application application);
}
